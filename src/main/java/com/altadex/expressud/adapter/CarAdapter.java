/*
 * Lists car models in a RecyclerView where each row offers a quantity of 1, 2 or 3 and a body type
 * of Normal, Highdeck or Covervan, and submits a requisition for that row. Tapping an option
 * writes the choice into the row's CarModel and repaints that option group, so a rebind shows the
 * same selection. Submit copies the row's model number, quantity and body type into adapter
 * fields. A new SaveRequisition_Asyntask snapshots those fields when it is made, sends them with
 * the dealer ID to a SOAP service off the main thread, and reports the outcome in a dialog.
 */
package com.altadex.expressud.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altadex.expressud.R;
import com.altadex.expressud.model.CarModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps the caller's list by reference, so the quantity and body type choices are written straight
 * into the caller's CarModel objects.
 */
public class CarAdapter extends RecyclerView.Adapter<CarAdapter.MyViewHolder> {

    private static final String TAG = "CarAdapter";
    Context context;
    /**
     * Set from the tapped row just before SaveRequisition_Asyntask starts. They hold the most
     * recently submitted row, so each task keeps its own copy, taken as it is made.
     */
    String mno, qty, bodyType, dlrID;
    private ArrayList<CarModel> carModelList;

    /**
     * dlrID is set once here and sent with every requisition; the task reads this adapter field
     * when it runs rather than copying it like the other three values.
     */
    public CarAdapter(Context context, ArrayList<CarModel> carModelList, String dlrID) {
        this.carModelList = carModelList;
        this.context = context;
        this.dlrID = dlrID;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CarModel car = carModelList.get(position);

        holder.title.setText(car.getModel());
        holder.genre.setText(car.getBanglaName());
        // Every bind paints the quantity and body type that the model holds green, the others white.
        setQtyButtonEnable(Arrays.asList("1", "2", "3").indexOf(car.getQty()), holder.buttonContainer);
        // indexOf yields -1 for a value not in the list, including null, so no option matches and
        // all three are painted white; for example a body type of "Highdeck" gives index 1 and
        // paints the middle option green.
        setBodyTypeButtonEnable(Arrays.asList("Normal", "Highdeck", "Covervan").indexOf(car.getBodyType()), holder.bodyTypeContainer);
        // Submit sends whatever the model holds at tap time; a null quantity or body type is left
        // out of the request by addPropertyIfValue.
        holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mno = carModelList.get(position).getMNo();
                qty = carModelList.get(position).getQty();
                bodyType = carModelList.get(position).getBodyType();

                // The three fields must be set before this constructor runs, because the task
                // copies them in its field initialisers.
                new SaveRequisition_Asyntask().execute();
            }
        });
        // Each quantity option stores its value as a string in the model and repaints only this
        // row's group, passing the index that matches the order in which buttonContainer was
        // filled.
        holder.btnQty1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<LinearLayout> listContainer = holder.buttonContainer;
                CarModel carModel = carModelList.get(position);
                carModel.setQty("1");
                setQtyButtonEnable(0, listContainer);
            }
        });
        holder.btnQty2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<LinearLayout> listContainer = holder.buttonContainer;
                CarModel carModel = carModelList.get(position);
                carModel.setQty("2");
                setQtyButtonEnable(1, listContainer);
            }
        });
        holder.btnQty3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<LinearLayout> listContainer = holder.buttonContainer;
                CarModel carModel = carModelList.get(position);
                carModel.setQty("3");
                setQtyButtonEnable(2, listContainer);
            }
        });
        // The body type strings stored here must match the list used at bind time, or a later
        // rebind paints no option green.
        holder.btnBTNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<LinearLayout> listContainer = holder.bodyTypeContainer;
                CarModel carModel = carModelList.get(position);
                carModel.setBodyType("Normal");
                setBodyTypeButtonEnable(0, listContainer);
            }
        });
        holder.btnBTHighDeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<LinearLayout> listContainer = holder.bodyTypeContainer;
                CarModel carModel = carModelList.get(position);
                carModel.setBodyType("Highdeck");
                setBodyTypeButtonEnable(1, listContainer);
            }
        });
        holder.btnBTCovervan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<LinearLayout> listContainer = holder.bodyTypeContainer;
                CarModel carModel = carModelList.get(position);
                carModel.setBodyType("Covervan");
                setBodyTypeButtonEnable(2, listContainer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return carModelList.size();
    }

    /**
     * Paints the entry at index i green and every other entry white; any i outside 0 to size minus
     * 1, such as -1, leaves the whole group white.
     */
    private void setQtyButtonEnable(int i, ArrayList<LinearLayout> listContainer) {
        for (int index = 0; index < listContainer.size(); index++) {
            LinearLayout l = listContainer.get(index);
            if (index == i) {
                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable to set the same drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    l.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.apptheme_green));
                } else {
                    l.setBackground(ContextCompat.getDrawable(context, R.drawable.apptheme_green));
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    l.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_white));
                } else {
                    l.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_white));
                }
            }
        }
    }

    /**
     * Same painting rule as setQtyButtonEnable, with identical code, applied to whichever list is
     * passed in.
     */
    private void setBodyTypeButtonEnable(int i, ArrayList<LinearLayout> listContainer) {
        for (int index = 0; index < listContainer.size(); index++) {
            LinearLayout l = listContainer.get(index);
            if (index == i) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    l.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.apptheme_green));
                } else {
                    l.setBackground(ContextCompat.getDrawable(context, R.drawable.apptheme_green));
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    l.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.rectangle_white));
                } else {
                    l.setBackground(ContextCompat.getDrawable(context, R.drawable.rectangle_white));
                }
            }
        }
    }

    /**
     * Looks up the row views once per holder and puts the option views into two lists whose order,
     * first to third, fixes the indexes that the listeners and painting methods use.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, genre;
        public LinearLayout btnQty1, btnQty2, btnQty3, btnBTNormal, btnBTHighDeck, btnBTCovervan;
        public Button btnSubmit;
        /** The tapped row's own options, which the listeners colour. */
        public ArrayList<LinearLayout> buttonContainer = new ArrayList<>();
        public ArrayList<LinearLayout> bodyTypeContainer = new ArrayList<>();

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            genre = view.findViewById(R.id.genre);
            btnQty1 = view.findViewById(R.id.btnQty1);
            btnQty2 = view.findViewById(R.id.btnQty2);
            btnQty3 = view.findViewById(R.id.btnQty3);
            btnBTNormal = view.findViewById(R.id.btnBTNormal);
            btnBTHighDeck = view.findViewById(R.id.btnBTHighDeck);
            btnBTCovervan = view.findViewById(R.id.btnBTCovervan);
            btnSubmit = view.findViewById(R.id.btnSubmit);
            buttonContainer.add(btnQty1);
            buttonContainer.add(btnQty2);
            buttonContainer.add(btnQty3);
            bodyTypeContainer.add(btnBTNormal);
            bodyTypeContainer.add(btnBTHighDeck);
            bodyTypeContainer.add(btnBTCovervan);
        }
    }

    /**
     * Builds the dialog from the adapter's context, which is why it is called from onPostExecute
     * on the main thread; the Close handler adds nothing to the dismissal the dialog performs on
     * any button press.
     */
    public void ShowMessage(String Message) {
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

    private class SaveRequisition_Asyntask extends AsyncTask<Void, Void, String> {
        /**
         * These initialisers run during construction, inside the click handler on the main thread,
         * before execute is called.
         */
        private final String mno = CarAdapter.this.mno, qty = CarAdapter.this.qty, bodyType = CarAdapter.this.bodyType;

        private String sReturn;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String strResult = "0";
            // The namespace, method name, URL and SOAP action are all read from string resources.
            SoapObject request = new SoapObject(context.getResources().getString(R.string.NAMESPACE), context.getResources().getString(R.string.METHOD_NAME_SaveRequisition));
            request.addPropertyIfValue("MNO", mno);
            request.addPropertyIfValue("Qty", qty);
            request.addPropertyIfValue("DealerID", dlrID);
            request.addPropertyIfValue("BodyType", bodyType);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            new MarshalBase64().register(envelope);
            // dotNet makes ksoap2 write the request in the form a .NET web service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(context.getResources().getString(R.string.URL));
            try {
                androidHttpTransport.call(context.getResources().getString(R.string.SOAP_ACTION_SaveRequisition), envelope);
                // An empty response means the requisition was not saved
                SoapObject response = (SoapObject) envelope.bodyIn;
                int propCount = response.getPropertyCount();
                if (propCount == 0) {
                    return strResult;
                }
                strResult = "1";

            } catch (Exception localException) {
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: ");
            // Compared ignoring case; doInBackground only ever returns "1" or "0".
            if (result.equalsIgnoreCase("1")) {
                ShowMessage("Requisition success.");
            } else {
                ShowMessage("Requisition failed.");
            }
        }
    }
}
