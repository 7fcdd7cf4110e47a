/*
 * Exercises OrderDetailsActivity against the local DealerService: the order list for dlrID "354",
 * the receive and reject buttons on a row, the gate-pass, save and reload buttons, and the
 * toolbar's home item. Results are checked on screen and again after a reload, so each change must
 * have reached the service. Two tests change how AsyncTasks run. One queues the taps to show that
 * each task sends its own row; the other never runs the load, so the screen is destroyed with its
 * wait dialog still up.
 */
package com.altadex.expressud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivityTest extends ServiceTest {

    @Test
    public void listsTheDealersOrdersInTheirThreeStatesOnceEachLoad() {
        OrderDetailsActivity activity = open(OrderDetailsActivity.class, dealer(OrderDetailsActivity.class, "354"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Dealer "354" has four orders: row 0 has no gate pass, row 1 still awaits receipt, and
        // row 3 is already received.
        assertEquals(4, list.getAdapter().getItemCount());

        View noGatePass = row(activity, 0);
        assertEquals("1001", text(noGatePass, R.id.txtOrderNo));
        assertEquals("2", text(noGatePass, R.id.txtQty));
        assertEquals(View.GONE, noGatePass.findViewById(R.id.btnSection).getVisibility());
        // While there is no gate pass, its text is red and the action buttons are hidden.
        assertEquals(Color.RED, ((TextView) noGatePass.findViewById(R.id.txtGPIssue)).getCurrentTextColor());

        View toReceive = row(activity, 1);
        assertEquals(View.VISIBLE, toReceive.findViewById(R.id.btnSection).getVisibility());
        assertEquals("1", text(toReceive, R.id.txtQty));

        View received = row(activity, 3);
        assertEquals(View.GONE, received.findViewById(R.id.btnSection).getVisibility());
        assertEquals(Color.BLUE, ((TextView) received.findViewById(R.id.txtIsReceived)).getCurrentTextColor());

        click(activity, R.id.btnGetReqDetails);
        // Reloading replaces the rows rather than appending to them, so the count stays at four.
        assertEquals(4, list.getAdapter().getItemCount());

        service.stop();
        click(activity, R.id.btnGetReqDetails);
        // A failed reload keeps the rows already shown and only shows a toast.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Orders could not be loaded.", ShadowToast.getTextOfLatestToast());

        // The toolbar's home item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receiveAndRejectMarkTheRowAndTheService() {
        OrderDetailsActivity activity = open(OrderDetailsActivity.class, dealer(OrderDetailsActivity.class, "354"));

        click(row(activity, 1), R.id.btnReceive);
        assertEquals("Received", text(row(activity, 1), R.id.txtIsReceived));
        // The row's text changes in place without a reload, and the success message comes in a
        // dialog.
        assertEquals("Action Successfull.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        click(row(activity, 2), R.id.btnReject);
        assertEquals("Rejected", text(row(activity, 2), R.id.txtIsReceived));

        // The reload reads from the service again, so both new states must have been stored there;
        // the received row also loses its buttons.
        click(activity, R.id.btnGetReqDetails);
        assertEquals("Received", activity.mOrderReceiveModel.get(1).getReceivedBy());
        assertEquals("Rejected", activity.mOrderReceiveModel.get(2).getReceivedBy());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.btnSection).getVisibility());
    }

    @Test
    public void tapsQueuedBehindEachOtherSendTheirOwnRows() {
        OrderDetailsActivity activity = open(OrderDetailsActivity.class, dealer(OrderDetailsActivity.class, "354"));
        List<Runnable> queued = new ArrayList<>();
        // Tasks are queued instead of run, so both taps happen before either task starts; each
        // task must still send the row it was started for.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        click(row(activity, 1), R.id.btnReceive);
        click(row(activity, 2), R.id.btnReject);
        queued.forEach(Runnable::run);
        // idle() then delivers both onPostExecute calls.
        idle();

        // Back to inline execution for the reload that checks the service.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(activity, R.id.btnGetReqDetails);
        assertEquals("Received", activity.mOrderReceiveModel.get(1).getReceivedBy());
        assertEquals("Rejected", activity.mOrderReceiveModel.get(2).getReceivedBy());
    }

    @Test
    public void closingWhileTheOrdersLoadReleasesItsDialog() {
        // An executor that drops each task leaves the load pending for good, with its wait dialog
        // showing.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> { });
        ActivityController<OrderDetailsActivity> screen =
                Robolectric.buildActivity(OrderDetailsActivity.class, dealer(OrderDetailsActivity.class, "354")).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Destroying the screen must close that dialog.
        screen.pause().stop().destroy();
        assertFalse(wait.isShowing());
    }

    @Test
    public void gatePassButtonToastsTheDealersGatePasses() {
        OrderDetailsActivity activity = open(OrderDetailsActivity.class, dealer(OrderDetailsActivity.class, "354"));
        click(activity, R.id.btnGetPass);
        // The toast counts dealer "354"'s gate passes, and the service holds three.
        assertEquals("Total Order: 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveButtonStoresTheRequisitionItNames() {
        OrderDetailsActivity activity = open(OrderDetailsActivity.class, dealer(OrderDetailsActivity.class, "354"));
        // btnSave sends a fixed requisition; the reload must then list it as a fifth order with
        // quantity "2" and type "Normal".
        click(activity, R.id.btnSave);
        click(activity, R.id.btnGetReqDetails);

        assertEquals(5, activity.mOrderReceiveModel.size());
        assertEquals("Express 1613 Bus", activity.mOrderReceiveModel.get(4).getModel());
        assertEquals("2", activity.mOrderReceiveModel.get(4).getQty());
        assertEquals("Normal", activity.mOrderReceiveModel.get(4).getTypeName());

        service.stop();
        click(activity, R.id.btnSave);
        // With the service stopped, the save fails with a toast rather than a dialog.
        assertEquals("Requisition failed.", ShadowToast.getTextOfLatestToast());
    }
}
