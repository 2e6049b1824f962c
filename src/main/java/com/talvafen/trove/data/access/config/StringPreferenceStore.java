/*
 * Reads and writes plain string values in the config preferences file, the same file
 * SessionManager.logOut clears.
 */
package com.talvafen.trove.data.access.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.appstart.TroveApplication;

public class StringPreferenceStore {

    private static final String TAG = StringPreferenceStore.class.getName();

    private TroveApplication application;

    public StringPreferenceStore(TroveApplication application) {
        this.application = application;
    }

    /**
     * Returns null when the key is absent, so a stored empty string and a missing key stay
     * distinct; the empty default is never reached because contains is checked first.
     */
    public synchronized String getValue(String key) {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.CONFIG_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        String output = prefs.contains(key) ? prefs.getString(key, "") : null;
        return output;
    }

    /**
     * Writes asynchronously via apply; a null value makes the editor remove the key, after which
     * getValue returns null.
     */
    public synchronized void putValue(String key, String value) {
        SharedPreferences prefs = application.getApplicationContext().getSharedPreferences(AppConstants.CONFIG_PREFS_NAME_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
