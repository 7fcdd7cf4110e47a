/*
 * Signs a dealer in against a SOAP login method. The button handler checks that both fields are
 * non-blank, then Login_Asyntask reads them on the UI thread, calls the service off it, and parses
 * the first returned row into name, address, email and token. When the result is "1",
 * onPostExecute stores those values in SessionManager, opens MainActivity or ResetPasswordActivity
 * according to the PreferenceManager flag with dlrID, fullName and address as extras, and finishes
 * this screen; any other result ends in a toast. loginTask is shared with onDestroy so that a task
 * still running can be cancelled and its dialog closed.
 */
package com.altadex.expressud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private TextView et_dlrid;
    private TextView et_password;
    private Button btn_login;
    /**
     * Set by each task in onPreExecute and not cleared afterwards, so it holds the latest task,
     * finished or not; it is null only before the first tap.
     */
    private Login_Asyntask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initWidget();
    }

    @Override
    protected void onDestroy() {
        // A login still running would dismiss its dialog on this destroyed window.
        if (loginTask != null) {
            // cancel(true) may interrupt the background call and keeps onPostExecute from running,
            // so nothing stores a session or starts an activity from a destroyed screen.
            loginTask.cancel(true);
            loginTask.Dialog.dismiss();
        }
        super.onDestroy();
    }

    private void initWidget() {
        Log.i(TAG, "initWidget: ");

        et_dlrid = findViewById(R.id.et_dlrid);
        et_password = findViewById(R.id.et_password);

        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() makes a field of spaces count as empty; for example, a password of " "
                // becomes "" and shows this toast without any request.
                if (et_dlrid.getText().toString().trim().equalsIgnoreCase("") ||
                        et_password.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please fill all the fields.", Toast.LENGTH_SHORT).show();
                } else {
                    // Each tap starts a new task, but the non-cancelable dialog shown in
                    // onPreExecute covers the screen until onPostExecute dismisses it.
                    new Login_Asyntask().execute();
                }
            }
        });
    }

    private class Login_Asyntask extends AsyncTask<Void, Void, String> {
        ProgressDialog Dialog;
        /**
         * Copied from the views in onPreExecute, on the UI thread, so doInBackground reads plain
         * strings instead of touching views from the worker thread.
         */
        String dlrID = "";
        String pass = "";
        /**
         * Filled by doInBackground from the returned row and read in onPostExecute only when the
         * result is "1".
         */
        private String fullName;
        private String address;
        private String email;
        private String token;

        @Override
        protected void onPreExecute() {
            loginTask = this;
            Dialog = new ProgressDialog(LoginActivity.this);
            Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Dialog.setMessage("Please wait...");
            Dialog.setCancelable(false);
            Dialog.show();
            dlrID = et_dlrid.getText().toString().trim();
            pass = et_password.getText().toString().trim();
        }

        protected String doInBackground(Void... unused) {

            // The result is a flag string: "1" only after every field of the first row was read,
            // and "0" otherwise.
            String resp = "0";
            SoapObject request = new SoapObject(
                    getApplicationContext().getResources().getString(R.string.NAMESPACE),
                    getApplicationContext().getResources().getString(R.string.METHOD_NAME_Login));

            // ksoap2 adds each parameter only if its value is non-null; both values are non-null
            // here because they come from trim().
            request.addPropertyIfValue("Dlrid", dlrID);
            request.addPropertyIfValue("Password", pass);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            MarshalBase64 marshal = new MarshalBase64();
            marshal.register(envelope);

            // Makes ksoap2 encode the request in the style that .NET web services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    getApplicationContext().getResources().getString(R.string.URL));

            // Any exception from the call, a cast or a missing property lands in the empty catch
            // and leaves resp at "0", so it shows as a failed login.
            try {
                androidHttpTransport
                        .call(getApplicationContext().getResources().getString(R.string.SOAP_ACTION_Login), envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;

                if (response.getPropertyCount() == 0) {
                    return "0";
                }
                // The data sits at response, then its first property, then "diffgram", then
                // "NewDataSet", then its first row.
                SoapObject diffgram = (SoapObject) response.getProperty(0);
                // A wrong id or password gets no row, so NewDataSet is missing and this throws.
                SoapObject newDataset = (SoapObject) ((SoapObject) diffgram.getProperty(
                        "diffgram")).getProperty("NewDataSet");

                // Only the first row is used, even if the DataSet holds several.
                SoapObject newDataset_on = (SoapObject) newDataset.getProperty(0);

                fullName = newDataset_on.getProperty("DlrName").toString();
                address = newDataset_on.getProperty("DlrAddress").toString();
                email = newDataset_on.getProperty("Email").toString();
                token = newDataset_on.getProperty("Token").toString();
                // Set last, so it is reached only when all four getProperty calls succeeded.
                resp = "1";
            } catch (Exception exception) {
            }
            return resp;
        }

        protected void onPostExecute(String result) {
            Log.i(TAG, "onPostExecute: ");
            // Dismissed before either branch, so the dialog closes on success and on failure
            // alike.
            Dialog.dismiss();
            if (result.equalsIgnoreCase("1")) {

                SessionManager session = new SessionManager(getApplicationContext());
                // Written before the next screen starts, so SessionManager already holds the
                // dealer when MainActivity or the splash reads it.
                session.createLoginSession(dlrID, fullName, address, email, token);

                // The password is reset at the first login on this device.
                PreferenceManager preferenceManager = new PreferenceManager(LoginActivity.this);
                Intent intent = new Intent(LoginActivity.this, preferenceManager.readSharedPreference()
                        ? MainActivity.class : ResetPasswordActivity.class);
                // Only dlrID, fullName and address travel as extras; email and token stay in the
                // session.
                intent.putExtra("dlrID", dlrID);
                intent.putExtra("fullName", fullName);
                intent.putExtra("address", address);
                startActivity(intent);
                // finish() removes the login screen, so Back from the next screen does not return
                // here.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, "Login failed. Check the dealer ID and password.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
