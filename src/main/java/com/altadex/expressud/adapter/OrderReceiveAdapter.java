/*
 * Lists order requisitions and lets the dealer receive or reject each one whose GpIssued flag is
 * set and that is not yet received. Binding fills the row's texts and picks one of three states
 * from the GpIssued and IsReceived flags, which sets the text colours and whether the
 * Receive/Reject buttons show. A tap copies the row's identifiers into adapter fields and starts a
 * RequisitionReceiveReject_Asyntask that snapshots them and sends them to a SOAP service, with
 * Type "1" for receive or "2" for reject. The row's buttons hide and its label changes at once;
 * the task reports the server's answer later in a dialog.
 */
package com.altadex.expressud.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altadex.expressud.R;
import com.altadex.expressud.model.OrderReceiveModel;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds the caller's list by reference and never changes its entries; the labels set on tap live
 * only in the views.
 */
public class OrderReceiveAdapter extends RecyclerView.Adapter<OrderReceiveAdapter.MyViewHolder> {

    private static final String TAG = "OrderReceiveAdapter";
    Context context;
    /**
     * Copied from the tapped row just before the task starts. They describe the last row tapped,
     * so each task keeps its own copy, taken as it is made.
     */
    String GpNo, FileNo, ReqId, DealerID, Dlrname, ChassisNo, Type;
    private ArrayList<OrderReceiveModel> mOrderReceiveModel;

    public OrderReceiveAdapter(Context context, ArrayList<OrderReceiveModel> mOrderReceiveModel) {
        this.mOrderReceiveModel = mOrderReceiveModel;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_receive_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final OrderReceiveModel orderReceiveModel = mOrderReceiveModel.get(position);

        holder.txtOrderNo.setText(orderReceiveModel.getReqid());
        holder.txtModelNo.setText(orderReceiveModel.getModel());
        holder.txtRegNo.setText(orderReceiveModel.getRegisNo());
        holder.txtQty.setText(orderReceiveModel.getQty());
        holder.txtDate.setText(orderReceiveModel.getReqdate());

        String isGpIssued, isReceived;
        isGpIssued = mOrderReceiveModel.get(position).getGpIssued();
        isReceived = mOrderReceiveModel.get(position).getIsReceived();

        holder.txtGPIssue.setText(orderReceiveModel.getGpIssued());
        // The status text shows getReceivedBy, while the state choice below reads getIsReceived.
        holder.txtIsReceived.setText(orderReceiveModel.getReceivedBy());
        if (isGpIssued.equalsIgnoreCase("No")) {
            holder.btnSection.setVisibility(View.GONE);
            holder.txtGPIssue.setTextColor(Color.RED);
            holder.txtIsReceived.setTextColor(Color.RED);
        } else
            if (isReceived.equalsIgnoreCase("No")) {
                holder.btnSection.setVisibility(View.VISIBLE);
                holder.txtGPIssue.setTextColor(Color.BLACK);
                holder.txtIsReceived.setTextColor(Color.BLACK);
                holder.txtQty.setText("1");
            } else {
                holder.txtQty.setText("1");
                holder.btnSection.setVisibility(View.GONE);
                holder.txtGPIssue.setTextColor(Color.BLUE);
                holder.txtIsReceived.setTextColor(Color.BLUE);

            }


        // The hidden buttons and new label are not written to the model, so a rebind of this
        // position shows the model's state again.
        holder.btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: Accept");
                GpNo = orderReceiveModel.getGpNo();
                FileNo = orderReceiveModel.getFileNo();
                ReqId = orderReceiveModel.getReqid();
                DealerID = orderReceiveModel.getDealerID();
                Dlrname = orderReceiveModel.getDlrName();
                ChassisNo = orderReceiveModel.getChassisNo();
                Type = "1";
                // All seven fields must be assigned before the task is constructed, since its
                // field initialisers copy them.
                new RequisitionReceiveReject_Asyntask().execute();
                holder.btnSection.setVisibility(View.GONE);
                holder.txtIsReceived.setText("Received");
            }
        });
        holder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: Reject");
                GpNo = orderReceiveModel.getGpNo();
                FileNo = orderReceiveModel.getFileNo();
                ReqId = orderReceiveModel.getReqid();
                DealerID = orderReceiveModel.getDealerID();
                Dlrname = orderReceiveModel.getDlrName();
                ChassisNo = orderReceiveModel.getChassisNo();
                // Type "2" marks a rejection; every other property is sent exactly as in the
                // receive case.
                Type = "2";

                new RequisitionReceiveReject_Asyntask().execute();
                holder.btnSection.setVisibility(View.GONE);
                holder.txtIsReceived.setText("Rejected");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOrderReceiveModel.size();
    }

    /**
     * Looks up the row's views once so each bind only sets text, colour and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtOrderNo, txtModelNo, txtRegNo, txtQty, txtDate, txtGPIssue, txtIsReceived;
        public LinearLayout btnReceive, btnReject, btnSection;

        public MyViewHolder(View view) {
            super(view);
            txtOrderNo = view.findViewById(R.id.txtOrderNo);
            txtModelNo = view.findViewById(R.id.txtModelNo);
            txtRegNo = view.findViewById(R.id.txtRegNo);
            txtQty = view.findViewById(R.id.txtQty);
            txtDate = view.findViewById(R.id.txtDate);
            btnReceive = view.findViewById(R.id.btnReceive);
            btnReject = view.findViewById(R.id.btnReject);
            btnSection = view.findViewById(R.id.btnSection);
            txtGPIssue = view.findViewById(R.id.txtGPIssue);
            txtIsReceived = view.findViewById(R.id.txtIsReceived);
        }
    }

    /**
     * Builds the dialog from the adapter's context, so it is called from onPostExecute on the main
     * thread; Close only dismisses it.
     */
    public void showMessage(String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Message);

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private class RequisitionReceiveReject_Asyntask extends AsyncTask<Void, Void, String> {
        /**
         * Copied on the main thread at construction, so a second tap before this task runs sends
         * its own row's values and leaves these unchanged.
         */
        private final String GpNo = OrderReceiveAdapter.this.GpNo, FileNo = OrderReceiveAdapter.this.FileNo,
                ReqId = OrderReceiveAdapter.this.ReqId, DealerID = OrderReceiveAdapter.this.DealerID,
                Dlrname = OrderReceiveAdapter.this.Dlrname, ChassisNo = OrderReceiveAdapter.this.ChassisNo,
                Type = OrderReceiveAdapter.this.Type;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String strResult = "0";
            SoapObject request = new SoapObject(context.getResources().getString(R.string.NAMESPACE), context.getResources().getString(R.string.METHOD_NAME_RequisitionReceiveReject));
            request.addPropertyIfValue("GpNo", GpNo);
            request.addPropertyIfValue("FileNo", FileNo);
            request.addPropertyIfValue("ReqId", ReqId);
            request.addPropertyIfValue("DealerID", DealerID);
            request.addPropertyIfValue("Dlrname", Dlrname);
            request.addPropertyIfValue("ChassisNo", ChassisNo);
            request.addPropertyIfValue("Type", Type);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            new MarshalBase64().register(envelope);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(context.getResources().getString(R.string.URL));
            try {
                androidHttpTransport.call(context.getResources().getString(R.string.SOAP_ACTION_RequisitionReceiveReject), envelope);
                // An empty response means the action failed
                SoapObject response = (SoapObject) envelope.bodyIn;
                int propCount = response.getPropertyCount();
                if (propCount == 0) {
                    return strResult;
                }
                // Example: one property gives "1", which onPostExecute reports as success; two
                // properties give "2", which it reports as failure.
                strResult = String.valueOf(propCount);

            } catch (Exception localException) {
            }

            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: ");
            // Only "1" counts as success, so the reported outcome depends on the exact property
            // count, not just on a non-empty response.
            if (result.equalsIgnoreCase("1")) {
                showMessage("Action Successfull.");
            } else {
                showMessage("Action Failed.");
            }
        }
    }
}
