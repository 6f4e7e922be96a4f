/*
 * Keeps notification counters and the summary-id-to-group-name map in the private preferences file
 * "nxp_notification_pref". Each write uses commit, so it is stored before the method returns.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class NXPNotificationSharedPreferenceUtils {
    private static final String NXP_NOTIFICATION_PREF_NAME = "nxp_notification_pref";

    private static final String KEY_REQUEST_CODE = "request_code";
    private static final String KEY_NOTIFICATION_ID = "notification_id";
    private static final String KEY_NOTIFICATION_GROUP_INFO = "notification_group_info";

    /**
     * Returns the stored value and saves that value plus one, so calls return 1, 2, 3 and so on.
     */
    public static int getCurrentRequestCode(Context context){

        SharedPreferences sharedPref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, context.MODE_PRIVATE);

        int currentRequestCode = sharedPref.getInt(KEY_REQUEST_CODE, 1);

        save(context, KEY_REQUEST_CODE, currentRequestCode + 1);

        return currentRequestCode;
    }

    /**
     * Same pattern as getCurrentRequestCode with its own key: the first call returns 1002
     * (NOTIFICATION_DEFAULT_ID + 1), the next 1003.
     */
    public static int getCurrentNotificationId(Context context){

        SharedPreferences sharedPref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, context.MODE_PRIVATE);

        int currentRequestCode = sharedPref.getInt(KEY_NOTIFICATION_ID, NXPNotificationManager.NOTIFICATION_DEFAULT_ID+1);

        save(context, KEY_NOTIFICATION_ID, currentRequestCode + 1);

        return currentRequestCode;
    }

    /**
     * The map is stored as a JSON string under one key, replacing the previous map as a whole.
     */
    public static void setGroupsInfo(Context context, Map<Integer, String> value) {
        String groupInfo = NXJsonUtil.toJsonString(value);
        SharedPreferences sharedPref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, context.MODE_PRIVATE);
        sharedPref.edit().putString(KEY_NOTIFICATION_GROUP_INFO, groupInfo).commit();
    }

    /**
     * Returns a new empty map when nothing is stored. The TypeToken makes the JSON object keys,
     * which are strings, come back as Integer keys.
     */
    public static Map<Integer, String> getGroupsInfo(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, context.MODE_PRIVATE);
        String infoJsonString = sharedPref.getString(KEY_NOTIFICATION_GROUP_INFO, "");
        if (infoJsonString.isEmpty()) {
            return new HashMap<>();
        } else {
            return NXJsonUtil.fromObject(infoJsonString, new TypeToken<Map<Integer, String>>() {}.getType());
        }
    }

    /**
     * Writes an int under any key in this preferences file; the counter methods above use it to
     * store their next value.
     */
    public static void save(Context context, String  parameter, int value) {

        SharedPreferences sharedPref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(parameter, value);
        editor.commit();
    }

    public static void delete(Context context, String parameter) {
        SharedPreferences sharedPref = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(parameter);
        editor.commit();
    }

}
