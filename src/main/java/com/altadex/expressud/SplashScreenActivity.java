/*
 * Shows a splash layout for three seconds, then opens the main screen or the login screen. On
 * creation it hides the action bar and asks SessionManager whether a user is logged in. If so, it
 * logs the stored user details and schedules MainActivity; otherwise it schedules LoginActivity.
 * Both paths post a delayed Runnable on a Handler, which onDestroy clears.
 */
package com.altadex.expressud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.HashMap;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Always set in onCreate by one of the two goTo methods, so onDestroy can clear it.
     */
    Handler handler;
    private static final String TAG = "SplashScreenActivity";
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();

        session = new SessionManager(getApplicationContext());

        if (session.isLoggedIn()) {
            printUserInfo();
            goToHome();
        }else{
            Log.i(TAG, "onCreate: User info not found");
            goToLogin();
        }
    }

    private void printUserInfo(){

        // A fresh SessionManager is made here, and checkLoginStatus is called before the stored
        // details are read.
        session = new SessionManager(getApplicationContext());
        session.checkLoginStatus();

        Log.i(TAG, "onCreate: login true");

        // Values are looked up by the keys name, email and token; a missing key gives null.
        HashMap<String, String> user = session.getUserDetails();

        // name
        final String name = user.get("name");

        // email
        final String email = user.get("email");


        // token
        final String token = user.get("token");

        Log.i(TAG, "onCreate: name --> "+name);
        Log.i(TAG, "onCreate: email --> "+email);
        // the token value itself is kept out of the log
        Log.i(TAG, "onCreate: token present --> "+(token != null));

    }

    private void goToLogin() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                // finish only marks the splash to close after run returns, so the new screen still
                // starts and the splash is not left on the back stack.
                finish();
                startActivity(intent);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the three seconds pass opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goToHome() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                finish();
                startActivity(intent);
            }
        }, 3000);
    }
}
