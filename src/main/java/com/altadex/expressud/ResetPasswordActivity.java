/*
 * Lets a dealer set a new password and, on success, moves on to the main screen. The dealer id,
 * name and address come from the launching intent. The send button validates the two fields and
 * then starts a background task that calls the SOAP reset method with the dealer id and the
 * trimmed password. The task reads a Status column from the returned .NET DataSet; when it is "1",
 * it calls the preference writer and opens MainActivity with the same three extras before
 * finishing. A checkbox toggles whether both fields are masked.
 */
package com.altadex.expressud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ResetPasswordActivity extends AppCompatActivity {
    private static final String TAG = "ResetPasswordActivity";
    private String dlrID = "";
    private String address = "";
    private String fullName = "";
    private TextView et_newpassword;
    private TextView et_newpassword_retype;
    private Button btn_send_passcode;
    private CheckBox ckShowPassword;
    /**
     * Set by the task's onPreExecute so onDestroy can cancel it and close its dialog; null until
     * the first send.
     */
    private ResetPassword_Asyntask resetPasswordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        getBundleParams();
        initWidget();

    }

    @Override
    protected void onDestroy() {
        // A reset still running would dismiss its dialog on this destroyed window.
        if (resetPasswordTask != null) {
            resetPasswordTask.cancel(true);
            resetPasswordTask.Dialog.dismiss();
        }
        super.onDestroy();
    }

    //extract bundle params
    private void getBundleParams() {
        Log.i(TAG, "getBundleParams: ");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getString yields null for a missing key; a null dlrID is then left out of the
            // request by addPropertyIfValue.
            dlrID = bundle.getString("dlrID");
            fullName = bundle.getString("fullName");
            address = bundle.getString("address");
        }
    }

    private void initWidget() {
        Log.i(TAG, "initWidget: ");

        et_newpassword = findViewById(R.id.et_newpassword);
        et_newpassword_retype = findViewById(R.id.et_newpassword_retype);

        ckShowPassword = findViewById(R.id.ckShowPassword);
        ckShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ckShowPassword.isChecked()) {
                    // A null transformation shows the typed text; a new
                    // PasswordTransformationMethod masks it again.
                    et_newpassword.setTransformationMethod(null);
                    et_newpassword_retype.setTransformationMethod(null);
                } else {
                    et_newpassword.setTransformationMethod(new PasswordTransformationMethod());
                    et_newpassword_retype.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        btn_send_passcode = findViewById(R.id.btn_send_passcode);
        btn_send_passcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty after trim, mismatch, then length. For example,
                // "abcd" in both fields passes the first two checks and stops at the length check,
                // while "abcde" starts the task.
                if (et_newpassword.getText().toString().trim().equalsIgnoreCase("") ||
                        et_newpassword_retype.getText().toString().trim().equalsIgnoreCase("")
                        ) {
                    Toast.makeText(ResetPasswordActivity.this, "Please fill all the fields.", Toast.LENGTH_SHORT).show();
                } else if (!et_newpassword.getText().toString().trim().equals(et_newpassword_retype.getText().toString().trim())) {
                    Toast.makeText(ResetPasswordActivity.this, "New Password and Retype New Password is not matched.", Toast.LENGTH_SHORT).show();
                } else {
                    if (et_newpassword.getText().toString().trim().length() < 5) {
                        Toast.makeText(ResetPasswordActivity.this, "Password length will be minimun 5.", Toast.LENGTH_SHORT).show();
                    } else {
                        new ResetPassword_Asyntask().execute();
                    }

                }

            }
        });
    }



    private class ResetPassword_Asyntask extends AsyncTask<Void, Void, String> {
        ProgressDialog Dialog;
        /**
         * Stays "0" unless a row supplies Status, so a response with no rows returns "0".
         */
        private String sReturn = "0";
        String pass = "";

        @Override
        protected void onPreExecute() {
            resetPasswordTask = this;
            Dialog = new ProgressDialog(ResetPasswordActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Please wait...");
            Dialog.setCancelable(false);
            Dialog.show();
            // Read on the UI thread here so doInBackground never touches the view; the value sent
            // is the trimmed text.
            pass = et_newpassword.getText().toString().trim();
        }

        protected String doInBackground(Void... unused) {

            // Any exception during the call or parse leaves this at "0", which onPostExecute
            // reports as a failed reset.
            String resp = "0";
            SoapObject request = new SoapObject(
                    getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_ResetPassword));


            request.addPropertyIfValue("Dlrid  ", dlrID);
            request.addPropertyIfValue("NewPassword", pass);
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
                        .call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_ResetPassword), envelope);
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

                    // Each row overwrites sReturn, so only the last row's Status decides: rows "0"
                    // then "1" give "1".
                    sReturn = newDataset_on.getProperty("Status").toString();

                }
                resp = sReturn;
            } catch (Exception exception) {
            }
            return resp;
        }

        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: ");
            Dialog.dismiss();
            // Only "1" (case ignored) counts as success; any other status, for example "2", shows
            // the failure toast.
            if (result.equalsIgnoreCase("1")) {

                PreferenceManager preferenceManager = new PreferenceManager(ResetPasswordActivity.this);
                preferenceManager.writeSharedPreference();

                Intent intent = new Intent(ResetPasswordActivity.this, MainActivity.class);
                // Passes on the same three extras this screen received, under the keys
                // getBundleParams reads.
                intent.putExtra("dlrID", dlrID);
                intent.putExtra("fullName", fullName);
                intent.putExtra("address", address);
                startActivity(intent);
                // Finishing removes the reset screen, so back from MainActivity does not return
                // here.
                finish();
            } else {
                Toast.makeText(ResetPasswordActivity.this, "Password reset failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
