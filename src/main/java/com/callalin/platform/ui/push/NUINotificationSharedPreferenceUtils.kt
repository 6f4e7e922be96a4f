/*
 * Keeps notification bookkeeping in one private SharedPreferences file: two counters that hand out
 * increasing request codes and notification ids, and a map of group entries stored as a JSON
 * string. Each write goes through commit(), so the value is persisted before the method returns
 * and the next counter read sees the increment.
 */
package com.callalin.platform.ui.push

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.utils.NXPJsonUtil

internal object NUINotificationSharedPreferenceUtils {
    private const val NXP_NOTIFICATION_PREF_NAME = "nxp_notification_pref"
    private const val KEY_NOTIFICATION_GROUP_INFO = "notification_group_info"
    private const val KEY_REQUEST_CODE = "request_code"
    private const val KEY_NOTIFICATION_ID = "notification_id"

    /**
     * Public, so callers can write or remove any key, not only the private keys below; every key
     * lands in the same file.
     */
    fun save(context: Context, key: String?, value: Int) {
        val sharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.commit()
    }

    fun delete(context: Context, key: String?) {
        val sharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.remove(key)
        editor.commit()
    }

    /**
     * Returns the stored value and stores that value plus one, so the first call on a fresh file
     * returns 1 and leaves 2, and the next call returns 2 and leaves 3.
     */
    fun getCurrentRequestCode(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val requestCode = sharedPreferences.getInt(KEY_REQUEST_CODE, 1)
        save(context, KEY_REQUEST_CODE, requestCode + 1)
        return requestCode
    }

    /**
     * Uses the same scheme as getCurrentRequestCode, starting at 1002: the first call returns 1002
     * and stores 1003.
     */
    fun getCurrentNotificationId(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val notificationId = sharedPreferences.getInt(KEY_NOTIFICATION_ID, 1002)
        save(context, KEY_NOTIFICATION_ID, notificationId + 1)
        return notificationId
    }

    fun getGroupsInfo(context: Context): MutableMap<Int, String> {
        val sharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val groupsInfoJsonString = sharedPreferences.getString(KEY_NOTIFICATION_GROUP_INFO, "") ?: ""
        // When nothing is stored yet, or an empty object is stored, a new empty map is returned
        // without parsing; a parse that yields null also falls back to an empty map.
        if (groupsInfoJsonString.isEmpty() || groupsInfoJsonString == "{}") {
            return mutableMapOf()
        }
        val type = object : TypeToken<Map<Int, String>>() {}.type
        val result = NXPJsonUtil.fromObject(groupsInfoJsonString, type) as MutableMap<Int, String>?

        return result ?: mutableMapOf()
    }

    fun setGroupsInfo(context: Context, groupInfo: Map<Int, String>) {
        val sharedPreferences =
            context.getSharedPreferences(NXP_NOTIFICATION_PREF_NAME, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Stored as JSON, e.g. {"1":"a"}, which getGroupsInfo reads back through
        // NXPJsonUtil.
        editor.putString(KEY_NOTIFICATION_GROUP_INFO, Gson().toJson(groupInfo)).commit()
    }
}
