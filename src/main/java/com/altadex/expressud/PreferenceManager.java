package com.altadex.expressud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records on this device that the password has been reset, so that LoginActivity asks for a new
 * password at the first login only.
 */
public class PreferenceManager {
    private static final String PREF_NAME = "ExpressudPreferences";
    private static final String KEY_PASSWORD_SET = "passwordSet";

    private final SharedPreferences pref;

    public PreferenceManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void writeSharedPreference() {
        pref.edit().putBoolean(KEY_PASSWORD_SET, true).apply();
    }

    public boolean readSharedPreference() {
        return pref.getBoolean(KEY_PASSWORD_SET, false);
    }
}
