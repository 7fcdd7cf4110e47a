/*
 * Shows a dealer's requisition rows in a list and talks to a SOAP web service for three actions.
 * On creation it reads the dealer id, name and address from the launching intent, wires three
 * buttons, attaches a RecyclerView adapter to the row list and starts a load of requisition
 * details. Each action is an AsyncTask that builds a ksoap2 request in the background from string
 * resources (namespace, method, action, URL), walks the returned .NET DataSet rows and hands "1"
 * or "0" to its onPostExecute on the UI thread. The details load rebuilds the row list and
 * refreshes the adapter. The gate-pass check toasts a row count, and the save toasts only when it
 * fails.
 */
package com.altadex.expressud;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.altadex.expressud.adapter.OrderReceiveAdapter;
import com.altadex.expressud.model.OrderReceiveModel;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OrderDetailsActivity extends AppCompatActivity {
    private static final String TAG = "OrderDetailsActivity";
    private ActionBar toolbar;
    /**
     * Row count from the last details or gate-pass parse: both tasks set it to 0 once a dataset is
     * found and add one per row.
     */
    private int counter;
    /**
     * These per-row fields are overwritten on every parsed row, so after a task ends they hold
     * only the last row's values; the details task copies each row into a model before the next
     * overwrite.
     */
    private String reqid;
    private String qty;
    /**
     * Sent as the dealer parameter of the details and gate-pass requests; it stays "" if the
     * intent has no extras, and becomes null if the extras lack the key.
     */
    private String dlrID = "";
    private String address = "";
    private String fullName = "";
    private String ID;
    private String FileNo;
    private String GpNo;
    private String ReqID;
    private String RegisNo;
    private String ChassisNo;
    private String Model;
    private String FromAddress;
    private String ToAddress;
    private String ReqNo;
    private String ReqBy;
    private String Reqdate;
    private String DealerID;
    private String DlrName;
    private String LocID;
    private String DlrAddress;
    private String TypeName;
    private String GpIssued;
    private String ReceivedBy;
    private String LocationType;
    private String Remarks;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * List passed to the adapter in buildRecyclerView; the details task clears and refills it,
     * then its onPostExecute notifies the adapter.
     */
    ArrayList<OrderReceiveModel> mOrderReceiveModel = new ArrayList<>();
    /**
     * Assigned in onPreExecute, which execute() runs at once on the UI thread, so it is set as
     * soon as the first load starts in onCreate and then always points at the latest started load.
     */
    private GetReqDetails_Asyntask reqDetailsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_order);

        toolbar = getSupportActionBar();
        toolbar.setTitle("Receive Order");
        toolbar.setDisplayHomeAsUpEnabled(true);

        // The bundle must be read before the first load starts, because the background request
        // reads dlrID.
        getBundleParams();
        initWidget();
        buildRecyclerView();
        fetchReceiveOrderData();

    }


    private void initWidget() {
        Log.i(TAG, "initWidget: ");

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a save request whose values are fixed in the task, not taken from the
                // screen.
                new SaveRequisition_Asyntask().execute();
            }
        });

        Button btnGetPass = findViewById(R.id.btnGetPass);
        btnGetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a toast with the parsed row count comes back to the screen.
                new GatePassReceivedStatus_Asyntask().execute();
            }
        });

        Button btnGetReqDetails = findViewById(R.id.btnGetReqDetails);
        btnGetReqDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same load as onCreate, replacing the list rows and taking over
                // reqDetailsTask.
                new GetReqDetails_Asyntask().execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to the
        // previous screen rather than opening a parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A load still running would dismiss its dialog on this destroyed window.
        if (reqDetailsTask != null) {
            // cancel(true) interrupts the background thread and makes AsyncTask call onCancelled
            // instead of onPostExecute, so the list is not refreshed after destroy.
            reqDetailsTask.cancel(true);
            reqDetailsTask.Dialog.dismiss();
        }
        super.onDestroy();
    }

    //extract bundle params
    private void getBundleParams() {
        Log.i(TAG, "getBundleParams: ");
        // getExtras() is null when the intent carries no extras; then the three fields keep their
        // "" defaults.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            dlrID = bundle.getString("dlrID");
            fullName = bundle.getString("fullName");
            address = bundle.getString("address");
        }
    }


    private void fetchReceiveOrderData() {
        Log.i(TAG, "fetchReceiveOrderData: ");

        new GetReqDetails_Asyntask().execute();

    }

    private void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        // Adapter changes do not alter the RecyclerView's own size, so it can skip a relayout when
        // rows change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mAdapter = new OrderReceiveAdapter(OrderDetailsActivity.this, mOrderReceiveModel);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Fetches the dealer's requisition rows, rebuilds mOrderReceiveModel from them and refreshes
     * the adapter on the UI thread.
     */
    private class GetReqDetails_Asyntask extends AsyncTask<Void, Void, String> {
        /**
         * Package-private so onDestroy can dismiss it through reqDetailsTask.
         */
        ProgressDialog Dialog;
        private String sReturn;

        @Override
        protected void onPreExecute() {
            // Recorded before the dialog is shown, so onDestroy finds this task even if the
            // activity closes during the request.
            reqDetailsTask = this;
            Dialog = new ProgressDialog(OrderDetailsActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Please wait...");
            // Not cancelable: back does not close the spinner; only onPostExecute or onDestroy
            // dismisses it.
            Dialog.setCancelable(false);
            Dialog.show();
        }

        protected String doInBackground(Void... unused) {

            // Stays "0" unless parsing finishes the loop; any exception, such as a failed cast or
            // a missing column, lands in the empty catch and this value is returned.
            String resp = "0";
            SoapObject request = new SoapObject(
                    getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_GetReqDetails));


            // ksoap2 adds the parameter only for a non-null value, so a null dlrID leaves the
            // dealer parameter out of the request.
            request.addPropertyIfValue("Dlrid  ", dlrID);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            MarshalBase64 marshal = new MarshalBase64();
            // Registers base64 marshalling so byte[] values can be written to and read from the
            // envelope.
            marshal.register(envelope);

            // Makes ksoap2 write the request in the form .NET web services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    getApplicationContext().getResources().getString(R.string.URL));

            try {
                // A blocking HTTP call, which is why it sits in doInBackground off the UI thread.
                androidHttpTransport
                        .call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GetReqDetails), envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;

                // An empty body counts as a failed load and leaves the list as it was.
                if (response.getPropertyCount() == 0) {
                    return "0";
                }
                // The result is a .NET DataSet: its first property holds a diffgram whose
                // NewDataSet child has one SoapObject per table row.
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject newDataset = (SoapObject) ((SoapObject) diffgram.getProperty(
                        "diffgram")).getProperty("NewDataSet");

                // Zero rows is still a success: the list is cleared and the screen shows an empty
                // list.
                int count = newDataset.getPropertyCount();

                counter = 0;
                // Clearing before the loop makes each load replace the rows, so a second tap on
                // the details button does not duplicate them.
                mOrderReceiveModel.clear();
                for (int i = 0; i < count; i++) {
                    SoapObject newDataset_on = (SoapObject) newDataset
                            .getProperty(i);

                    ReqNo = newDataset_on.getProperty("ReqNo").toString();
                    Model = newDataset_on.getProperty("Model").toString();
                    qty = newDataset_on.getProperty("qty").toString();
                    reqid = newDataset_on.getProperty("reqid").toString();
                    ReqBy = newDataset_on.getProperty("ReqBy").toString();
                    Reqdate = newDataset_on.getProperty("Reqdate").toString();
                    ChassisNo = newDataset_on.getProperty("ChassisNo").toString();
                    DealerID = newDataset_on.getProperty("DealerID").toString();
                    DlrName = newDataset_on.getProperty("DlrName").toString();
                    LocID = newDataset_on.getProperty("LocID").toString();
                    DlrAddress = newDataset_on.getProperty("DlrAddress").toString();
                    TypeName = newDataset_on.getProperty("TypeName").toString();
                    GpIssued = newDataset_on.getProperty("GpIssued").toString();
                    ReceivedBy = newDataset_on.getProperty("ReceivedBy").toString();
                    LocationType = newDataset_on.getProperty("LocationType").toString();
                    Remarks = newDataset_on.getProperty("Remarks").toString();
                    RegisNo = newDataset_on.getProperty("RegisNo").toString();
                    FileNo = newDataset_on.getProperty("FileNo").toString();
                    GpNo = newDataset_on.getProperty("GpNo").toString();

                    // The constructor is filled by position, so this argument order has to match
                    // OrderReceiveModel's parameter order.
                    OrderReceiveModel model_orders = new OrderReceiveModel(
                            ReqNo,
                            reqid,
                            Model,
                            qty,
                            ReqBy,
                            Reqdate,
                            ChassisNo,
                            DealerID,
                            DlrName,
                            LocID,
                            DlrAddress,
                            TypeName,
                            GpIssued,
                            ReceivedBy,
                            LocationType,
                            Remarks,
                            ReceivedBy,
                            RegisNo,
                            GpNo,
                            FileNo);

                    mOrderReceiveModel.add(model_orders);
                    counter += 1;
                }
                // Set only when every row parsed; for example, a 3-row response whose second row
                // lacks a column returns "0".
                resp = "1";
            } catch (Exception exception) {
            }
            return resp;
        }

        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: ");
            // Dismissed before the result check so the spinner closes on both outcomes.
            Dialog.dismiss();
            if (result.equalsIgnoreCase("1")) {

                mAdapter.notifyDataSetChanged();

            } else {
                // A load that failed part way has already changed the rows.
                mAdapter.notifyDataSetChanged();
                Toast.makeText(OrderDetailsActivity.this, "Orders could not be loaded.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Asks the service for the dealer's gate-pass received status and toasts how many rows came
     * back; the row values only land in activity fields.
     */
    private class GatePassReceivedStatus_Asyntask extends AsyncTask<Void, Void, String> {

        private String sReturn;

        protected void onPreExecute() {
        }

        protected String doInBackground(Void... unused) {

            String resp = "0";
            SoapObject request = new SoapObject(
                    getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_GatePassReceivedStatus));


            request.addPropertyIfValue("Dlrid  ", dlrID);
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
                        .call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_GatePassReceivedStatus), envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;

                if (response.getPropertyCount() == 0) {
                    return "0";
                }
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject newDataset = (SoapObject) ((SoapObject) diffgram.getProperty(
                        "diffgram")).getProperty("NewDataSet");

                int count = newDataset.getPropertyCount();

                counter = 0;
                // Counts rows: a response with 4 rows leaves counter at 4 and the toast reads
                // "Total Order: 4".
                for (int i = 0; i < count; i++) {
                    SoapObject newDataset_on = (SoapObject) newDataset
                            .getProperty(i);

                    FileNo = newDataset_on.getProperty("FileNo").toString();
                    GpNo = newDataset_on.getProperty("GpNo").toString();
                    // ReqID is a separate field from the reqid that the details load fills.
                    ReqID = newDataset_on.getProperty("ReqID").toString();
                    RegisNo = newDataset_on.getProperty("RegisNo").toString();
                    ChassisNo = newDataset_on.getProperty("ChassisNo").toString();
                    Model = newDataset_on.getProperty("Model").toString();
                    counter += 1;
                }
                resp = "1";
            } catch (Exception exception) {
            }
            return resp;
        }

        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: ");

            // Shown whatever the result; the returned string is not checked here.
            Toast.makeText(OrderDetailsActivity.this,
                    "Total Order: " + counter,
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Posts a requisition to the service and reads back the returned rows, keeping the last row's
     * ID.
     */
    private class SaveRequisition_Asyntask extends AsyncTask<Void, Void, String> {

        private String sReturn;

        protected void onPreExecute() {
        }

        protected String doInBackground(Void... unused) {

            String resp = "0";
            SoapObject request = new SoapObject(
                    getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_SaveRequisition));


            // These request values are constants in the code, not read from the screen or from
            // dlrID; Qty goes as an int while the rest are strings.
            request.addPropertyIfValue("MNO", "293");
            request.addPropertyIfValue("Qty", 2);
            request.addPropertyIfValue("DealerID", "354");
            request.addPropertyIfValue("BodyType", "Normal");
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
                        .call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_SaveRequisition), envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;

                if (response.getPropertyCount() == 0) {
                    return "0";
                }
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                SoapObject newDataset = (SoapObject) ((SoapObject) diffgram.getProperty(
                        "diffgram")).getProperty("NewDataSet");

                int count = newDataset.getPropertyCount();

                for (int i = 0; i < count; i++) {
                    SoapObject newDataset_on = (SoapObject) newDataset
                            .getProperty(i);

                    ID = newDataset_on.getProperty("ID").toString();
                }
                // Success does not depend on any row: an empty NewDataSet still returns "1".
                resp = "1";
            } catch (Exception exception) {
            }
            return resp;
        }

        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: ");
            // Success is silent; only a result other than "1" shows a toast.
            if (!result.equalsIgnoreCase("1")) {
                Toast.makeText(OrderDetailsActivity.this, "Requisition failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
