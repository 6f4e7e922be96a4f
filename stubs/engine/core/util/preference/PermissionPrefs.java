// Stand-in for the place engine core (not in the tree): engine.core.util.preference.PermissionPrefs: flags and
// texts of the engine's permission guides, in the named preferences file.
package engine.core.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermissionPrefs {

    private PermissionPrefs() {}

    private static SharedPreferences prefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getFlag(Context context, String name, String key, boolean defaultValue) {
        return prefs(context, name).getBoolean(key, defaultValue);
    }

    public static String getValue(Context context, String name, String key, String defaultValue) {
        return prefs(context, name).getString(key, defaultValue);
    }

    /** immediately: written before the call returns (commit), else in the background (apply). */
    public static void setFlag(Context context, String name, String key, boolean value, boolean immediately) {
        SharedPreferences.Editor editor = prefs(context, name).edit().putBoolean(key, value);
        if (immediately) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
