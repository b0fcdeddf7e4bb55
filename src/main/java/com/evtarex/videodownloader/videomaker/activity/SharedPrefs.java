/*
 * Boolean flags in the app's private preference file, named after its package. A key never written
 * reads as false, and apply() changes the value in memory at once and saves the file in the
 * background.
 */
package com.evtarex.videodownloader.videomaker.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private final SharedPreferences preferences;

    public SharedPrefs(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
