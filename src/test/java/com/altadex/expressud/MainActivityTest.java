/*
 * Checks MainActivity's model list and its CarAdapter rows against the local DealerService. The
 * tests cover the rows that GetModels fills in, the dealer forwarded to OrderDetailsActivity
 * whether it came from extras or from the session, and the requisition a row sends. Each row's
 * quantity and body-type choice is checked through the drawable resource its button background was
 * created from: green for the chosen option and white for the rest. The last test drives one view
 * holder directly to check that rebinding it to another position recolours the buttons from that
 * position's model.
 */
package com.altadex.expressud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.altadex.expressud.adapter.CarAdapter;
import com.altadex.expressud.model.CarModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivityTest extends ServiceTest {

    private static int background(View row, int id) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, which
        // turns a colour check into an id comparison.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String dialog() {
        // Reads the latest AlertDialog, so each call sees the dialog that the last click opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void homeListsTheModelsAndOpensReceiveOrder() {
        MainActivity home = open(MainActivity.class, dealer(MainActivity.class, "354"));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The service returns three models for this call.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Express 1613 Bus", text(row(home, 0), R.id.title));
        assertEquals("বাস", text(row(home, 0), R.id.genre));

        click(home, R.id.btnReceiveOrder);
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("354", orders.getStringExtra("dlrID"));
    }

    @Test
    public void openedByTheSplashItShowsTheSessionsDealer() {
        new PreferenceManager(RuntimeEnvironment.getApplication()).writeSharedPreference();
        // The login stores dlrID "412" in the session, and the splash's intent leads MainActivity
        // to take its dealer from there rather than from extras.
        LoginTest.logIn("412", "54321");
        MainActivity home = open(MainActivity.class, StartTest.splashAfterThreeSeconds());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        click(home, R.id.btnReceiveOrder);
        OrderDetailsActivity orders = open(OrderDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        // The single order found belongs to "412", which proves MainActivity forwarded the
        // session's dealer.
        assertEquals(1, orders.mOrderReceiveModel.size());
        assertEquals("412", orders.mOrderReceiveModel.get(0).getDealerID());
    }

    @Test
    public void requisitionSendsTheRowsChoice() {
        MainActivity home = open(MainActivity.class, dealer(MainActivity.class, "354"));
        View row = row(home, 1);
        // Row 1 is the second model; choosing quantity 2 and the high-deck body type must turn
        // only those two buttons green.
        click(row, R.id.btnQty2);
        click(row, R.id.btnBTHighDeck);
        assertEquals(R.drawable.apptheme_green, background(row, R.id.btnQty2));
        assertEquals(R.drawable.rectangle_white, background(row, R.id.btnQty1));
        assertEquals(R.drawable.rectangle_white, background(row, R.id.btnQty3));
        assertEquals(R.drawable.apptheme_green, background(row, R.id.btnBTHighDeck));
        assertEquals(R.drawable.rectangle_white, background(row, R.id.btnBTNormal));
        assertEquals(R.drawable.rectangle_white, background(row, R.id.btnBTCovervan));

        // A success adds a fifth order for "354", listed last, with this row's model, quantity "2"
        // and type name "Highdeck".
        click(row, R.id.btnSubmit);
        assertEquals("Requisition success.", dialog());
        OrderDetailsActivity orders = open(OrderDetailsActivity.class, dealer(OrderDetailsActivity.class, "354"));
        assertEquals(5, orders.mOrderReceiveModel.size());
        assertEquals("Express 1109 Truck", orders.mOrderReceiveModel.get(4).getModel());
        assertEquals("2", orders.mOrderReceiveModel.get(4).getQty());
        assertEquals("Highdeck", orders.mOrderReceiveModel.get(4).getTypeName());

        // With the service stopped, the same tap ends in the failure dialog.
        service.stop();
        click(row, R.id.btnSubmit);
        assertEquals("Requisition failed.", dialog());
    }

    @Test
    public void aRecycledRowColoursItsOwnOptions() {
        MainActivity home = open(MainActivity.class, dealer(MainActivity.class, "354"));
        // Both models start at quantity "1" and "Normal", like the rows MainActivity builds.
        ArrayList<CarModel> models = new ArrayList<>(Arrays.asList(
                new CarModel("293", "A", "A", "1", "Normal"), new CarModel("301", "B", "B", "1", "Normal")));
        CarAdapter adapter = new CarAdapter(home, models, "354");
        // A bare FrameLayout is the parent, so the holder is built without a RecyclerView laying
        // it out.
        CarAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(holder, 1);

        // Taps on the holder bound to position 1 write into models.get(1), as the checks on getQty
        // and getBodyType show.
        holder.btnQty3.performClick();
        holder.btnBTCovervan.performClick();
        assertEquals(R.drawable.apptheme_green, background(holder.itemView, R.id.btnQty3));
        assertEquals(R.drawable.apptheme_green, background(holder.itemView, R.id.btnBTCovervan));
        assertEquals("3", models.get(1).getQty());
        assertEquals("Covervan", models.get(1).getBodyType());

        // Rebinding the same holder to position 0 must show that model's quantity 1; back at
        // position 1 it must show 3 and Covervan again, with nothing left over from the other
        // binding.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(R.drawable.rectangle_white, background(holder.itemView, R.id.btnQty3));
        assertEquals(R.drawable.apptheme_green, background(holder.itemView, R.id.btnQty1));
        adapter.onBindViewHolder(holder, 1);
        assertEquals(R.drawable.rectangle_white, background(holder.itemView, R.id.btnQty1));
        assertEquals(R.drawable.rectangle_white, background(holder.itemView, R.id.btnBTNormal));
        assertEquals(R.drawable.apptheme_green, background(holder.itemView, R.id.btnBTCovervan));
    }
}
