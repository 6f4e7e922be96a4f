/*
 * Reads and writes string values in one private SharedPreferences file, returning the default or
 * doing nothing when the context is null.
 */
package kr.co.callalin.npaccount.stats.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class NPASharedPreference {

    public static final String NPA_PREFERENCE_NAME = "NxAnalyticsPreference";

    public NPASharedPreference() {

    }

    public String getDataInNPAPreference( Context context, String key, String defValue ) {
        if( context == null ) {
            return defValue;
        }
        SharedPreferences prefs = context.getSharedPreferences( NPA_PREFERENCE_NAME, Context.MODE_PRIVATE );
        return prefs.getString( key, defValue );
    }

    public void setDataInNPAPreference( Context context, String prefKey, String prefValue ) {
        if( context == null ) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences( NPA_PREFERENCE_NAME, Context.MODE_PRIVATE );
        SharedPreferences.Editor edit = pref.edit();
        edit.putString( prefKey, prefValue );
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored here.
        edit.commit();

    }
}
