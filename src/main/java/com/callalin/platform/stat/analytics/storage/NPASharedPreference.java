/*
 * Reads and writes string values in the app-private SharedPreferences file named by
 * NPA_PREFERENCE_NAME; with a null context, a read returns the default and a write stores nothing.
 */
package com.callalin.platform.stat.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class NPASharedPreference {
    public static final String NPA_PREFERENCE_NAME = "NxAnalyticsPreference";

    public String getDataInNPAPreference(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        SharedPreferences pref = context.getSharedPreferences(NPA_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String value = pref.getString(key, defaultValue);

        return value;
    }

    public void setDataInNPAPreference(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(NPA_PREFERENCE_NAME, Context.MODE_PRIVATE).edit();

        editor.putString(key, value);
        // commit writes to storage synchronously, so the calling thread waits until the value is
        // saved.
        editor.commit();
    }

}
