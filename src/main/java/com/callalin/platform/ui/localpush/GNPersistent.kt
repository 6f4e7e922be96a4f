/*
 * Persists a receiver class name and notification data in private SharedPreferences files.
 * Notification entries share one file, keyed by notificationID as a decimal string, with each
 * value stored as JSON from NXPJsonUtil. getAll and get read those entries back and parse them,
 * and an entry whose parse throws comes back as null. The class name sits in a separate file whose
 * name matches its key. Every write uses commit, so it finishes synchronously before returning.
 */
package com.callalin.platform.ui.localpush

import android.content.Context
import android.content.SharedPreferences
import android.util.SparseArray
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil

object GNPersistent {
    private val NOTIFICATION_DATA_PREF_NAME = "NotificationData"
    private val RECV_CLASS_NAME = "RECV_CLASS_NAME"


    fun saveReceiveClassName(context: Context, className: String?) {
        val pref = context.getSharedPreferences(RECV_CLASS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor?
        editor = pref.edit()
        // Passing null removes the key, so loadReceiveClassName then returns its empty default.
        editor.putString(RECV_CLASS_NAME, className)
        editor.commit()
    }

    fun loadReceiveClassName(context: Context): String {
        val pref = context.getSharedPreferences(RECV_CLASS_NAME, Context.MODE_PRIVATE)
        return pref.getString(RECV_CLASS_NAME, "")!!
    }

    fun safe(context: Context, data: NUINotificationData) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor?
        editor = pref.edit()
        // The key is the id as a decimal string; id 7 is stored under "7", and get and delete must
        // use that form.
        editor.putString("" + data.notificationID, NXPJsonUtil.toJsonString(data))
        editor.commit()
    }

    fun delete(context: Context, id: Int) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor?
        editor = pref.edit()
        editor.remove("" + id)
        editor.commit()
    }

    fun deleteAll(context: Context) {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor?
        editor = pref.edit()
        editor.clear()
        editor.commit()
    }

    fun getAll(context: Context): SparseArray<NUINotificationData?> {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        val map = pref.all
        val sparseArray = SparseArray<NUINotificationData?>()
        val selectKeySet = map.keys
        for (key in selectKeySet) {
            var value: NUINotificationData? = null
            try {
                // Keys come from pref.all, so the "{}" default is not used here; a non-string
                // value makes getString throw, and the catch then stores null.
                value = NXPJsonUtil.fromObject(pref.getString(key, "{}"), NUINotificationData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Keys are expected to be decimal ids written by safe; toInt runs outside the try, so
            // a non-numeric key throws here.
            sparseArray.put(key.toInt(), value)
        }
        return sparseArray
    }

    operator fun get(context: Context, Id: String): NUINotificationData? {
        val pref = context.getSharedPreferences(NOTIFICATION_DATA_PREF_NAME, Context.MODE_PRIVATE)
        var value: NUINotificationData? = null
        try {
            ToyLog.dd("get NUINotificationData. ID:${Id}, alarmSettings: ${pref.getString(Id, "{}")}")
            // A missing id is parsed from the "{}" default rather than returning null directly.
            value = NXPJsonUtil.fromObject(pref.getString(Id, "{}"), NUINotificationData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }
}
