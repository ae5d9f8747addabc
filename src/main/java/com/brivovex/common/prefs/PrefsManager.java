package com.brivovex.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's string settings in its SharedPreferences. An unset key reads as "".
 */
public class PrefsManager {

    private final SharedPreferences preferences;

    private PrefsManager(Context context) {
        preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context.getApplicationContext());
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
