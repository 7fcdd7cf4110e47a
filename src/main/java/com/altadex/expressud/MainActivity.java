/*
 * Lists the car models returned by a SOAP GetModels method in a RecyclerView and opens
 * OrderDetailsActivity for the same dealer. onCreate first resolves dlrID, fullName and address
 * from the intent extras, or from SessionManager when there are none. It then builds the list
 * around the shared mCarModel, and only then starts GetModels_Asyntask; this order gives
 * CarAdapter the dlrID and the list before any rows arrive. The task parses every returned row
 * into a CarModel off the UI thread, and only onPostExecute appends them to mCarModel and notifies
 * the adapter. getModelsTask is shared with onDestroy so that a load still running is cancelled
 * and its dialog closed.
 */
package com.altadex.expressud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.altadex.expressud.adapter.CarAdapter;
import com.altadex.expressud.model.CarModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private String dlrID = "";
    private String address = "";
    private String fullName = "";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Handed to CarAdapter in buildRecyclerView; the task appends to this same list rather than
     * replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    ArrayList<CarModel> mCarModel = new ArrayList<>();
    /**
     * Set by the task in onPreExecute and not cleared afterwards; it is null only until the task
     * reaches onPreExecute.
     */
    private GetModels_Asyntask getModelsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getBundleParams();
        initWidget();
        buildRecyclerView();
        // Started last, because onPostExecute writes into mCarModel and mAdapter, which
        // buildRecyclerView must already have set.
        new GetModels_Asyntask().execute();
    }

    @Override
    protected void onDestroy() {
        // A load still running would dismiss its dialog on this destroyed window.
        if (getModelsTask != null) {
            // cancel(true) keeps onPostExecute from running, so the adapter of a destroyed screen
            // is not filled or notified.
            getModelsTask.cancel(true);
            getModelsTask.Dialog.dismiss();
        }
        super.onDestroy();
    }

    //extract bundle params, or the session's when the splash opens this screen
    private void getBundleParams() {
        Log.i(TAG, "getBundleParams: ");
        Bundle bundle = this.getIntent().getExtras();
        // An intent that has extras but lacks a key gives null for that key, with no fallback to
        // the session.
        if (bundle != null) {
            dlrID = bundle.getString("dlrID");
            fullName = bundle.getString("fullName");
            address = bundle.getString("address");
        } else {
            // Values never stored in the session come back null from getUserDetails, so dlrID can
            // be null here.
            HashMap<String, String> user = new SessionManager(getApplicationContext()).getUserDetails();
            dlrID = user.get(SessionManager.KEY_DLR_ID);
            fullName = user.get(SessionManager.KEY_NAME);
            address = user.get(SessionManager.KEY_ADDRESS);
        }
    }

    private void initWidget() {
        Log.i(TAG, "initWidget: ");

        Button btnReceiveOrder = findViewById(R.id.btnReceiveOrder);
        btnReceiveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, OrderDetailsActivity.class);
                // The same three values are forwarded, so OrderDetailsActivity gets this screen's
                // dealer whichever way this screen got it.
                intent.putExtra("dlrID", dlrID);
                intent.putExtra("fullName", fullName);
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });
    }

    private void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        // The RecyclerView's own size does not depend on its content, so appending rows does not
        // relayout the list view itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        // dlrID is passed as it stands now, which is why getBundleParams must run before this
        // method.
        mAdapter = new CarAdapter(MainActivity.this, mCarModel, dlrID);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private class GetModels_Asyntask extends AsyncTask<Void, Void, String> {
        ProgressDialog Dialog;
        /**
         * Rows are collected in the task's own list on the worker thread and reach mCarModel only
         * on the UI thread, so the adapter's list does not change while it is drawn.
         */
        private final ArrayList<CarModel> models = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            getModelsTask = this;
            Dialog = new ProgressDialog(MainActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Please wait...");
            Dialog.setCancelable(false);
            Dialog.show();
        }

        protected String doInBackground(Void... unused) {

            // Becomes "1" only after every row was parsed; on an exception the partly filled
            // models list is dropped and mCarModel stays unchanged.
            String resp = "0";
            // The request carries no parameters, so the model list does not depend on dlrID.
            SoapObject request = new SoapObject(
                    getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetModels));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);

            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    getApplicationContext().getResources().getString(R.string.URL));

            try {
                androidHttpTransport
                        .call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetModels), envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;

                // An empty body returns "0" before the diffgram path is read.
                if (response.getPropertyCount() == 0) {
                    return "0";
                }
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject newDataset = (SoapObject) ((SoapObject) diffgram.getProperty(
                        "diffgram")).getProperty("NewDataSet");

                // Every child of NewDataSet counts as one model row; for the three rows the tests
                // expect, the loop runs for i = 0, 1 and 2 and adds three CarModels.
                int count = newDataset.getPropertyCount();

                for (int i = 0; i < count; i++) {
                    SoapObject newDataset_on = (SoapObject) newDataset
                            .getProperty(i);

                    // Quantity 1 and Normal are what a row shows chosen before any tap.
                    models.add(new CarModel(
                            newDataset_on.getProperty("MNo").toString(),
                            newDataset_on.getProperty("Model").toString(),
                            newDataset_on.getProperty("BanglaName").toString(),
                            "1",
                            "Normal"));
                }
                resp = "1";
            } catch (Exception exception) {
            }
            return resp;
        }

        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: ");
            Dialog.dismiss();
            // On "0" the list stays as it was, and the user gets no message.
            if (result.equalsIgnoreCase("1")) {
                mCarModel.addAll(models);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
