/*
 * Stores one dealer's login in private SharedPreferences. createLoginSession writes the IS_LOGIN
 * flag and five strings in a single edit; isLoggedIn and checkLoginStatus read the flag, and
 * getUserDetails reads the strings back into a map keyed by the public KEY_ constants.
 */
package com.altadex.expressud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in dealer in SharedPreferences, from LoginActivity until the app data is
 * cleared.
 */
public class SessionManager {
    private static final String PREF_NAME = "ExpressudSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_DLR_ID = "dlrID";
    public static final String KEY_ADDRESS = "address";

    private final Context context;
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String dlrID, String name, String address, String email, String token) {
        // All six values go into one editor and one apply(), so they are written together; apply()
        // writes to disk asynchronously, but a later read in the same process sees the new values
        // at once.
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString(KEY_DLR_ID, dlrID)
                .putString(KEY_NAME, name)
                .putString(KEY_ADDRESS, address)
                .putString(KEY_EMAIL, email)
                .putString(KEY_TOKEN, token)
                .apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Opens LoginActivity when nobody is logged in.
     */
    public void checkLoginStatus() {
        if (!isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets a non-activity context, such as the application, start LoginActivity;
            // CLEAR_TOP closes any activities above an existing LoginActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : new String[]{KEY_NAME, KEY_EMAIL, KEY_TOKEN, KEY_DLR_ID, KEY_ADDRESS}) {
            // A key that was never written gives null; for example, every value is null before the
            // first login.
            user.put(key, pref.getString(key, null));
        }
        return user;
    }
}
