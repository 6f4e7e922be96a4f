/*
 * Keeps activity-detection flags, the previous action label and a map of push info keyed by push
 * id in an encrypted SharedPreferences file. Every setter and push-info write goes through one
 * shared editor and calls commit, so the value is written before the call returns. The push map is
 * stored as one JSON object string under a single key. Adding or removing an entry reads the whole
 * map, changes it in memory and writes the whole map back.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NPTEncryptedSharedPreferences
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.push.model.NUIPushInfo

internal class NUIUserActivitySharedPreference(context: Context) {
    private var preferences: SharedPreferences =
        NPTEncryptedSharedPreferences(context, PREFERENCES_NAME)

    /**
     * Created on the first write and then reused by every setter and push-info write.
     */
    private val editor: SharedPreferences.Editor by lazy { preferences.edit() }

    var enableActivityDetection: Boolean
        get() = preferences.getBoolean(ENABLE_ACTIVITY_DETECTION, false)
        set(value) {
            editor.putBoolean(ENABLE_ACTIVITY_DETECTION, value).commit()
        }

    var grantedActivityDetection: Boolean
        get() = preferences.getBoolean(GRANTED_ACTIVITY_DETECTION, false)
        set(value) {
            editor.putBoolean(GRANTED_ACTIVITY_DETECTION, value).commit()
        }

    var firstTimeAskingActivityDetection: Boolean
        get() = preferences.getBoolean(FIRST_TIME_ASKING_ACTIVITY_DETECTION, false)
        set(value) {
            editor.putBoolean(FIRST_TIME_ASKING_ACTIVITY_DETECTION, value).commit()
        }

    var requestActivityDetectionResult: Boolean
        get() = preferences.getBoolean(REQUEST_ACTIVITY_DETECTION_RESULT, false)
        set(value) {
            editor.putBoolean(REQUEST_ACTIVITY_DETECTION_RESULT, value).commit()
        }

    var previousActionInfo: String
        get() = preferences.getString(PREVIOUS_ACTION_INFO, "UNKNOWN")!!
        set(value) {
            editor.putString(PREVIOUS_ACTION_INFO, value).commit()
        }

    /**
     * An existing entry with the same push id is replaced, not added a second time.
     */
    fun savePushInfo(pushId: String, pushInfo: NUIPushInfo) {
        val values = getPushInfoList().toMutableMap()
        values[pushId] = pushInfo
        savePushInfo(values)
    }

    private fun savePushInfo(pushValues: Map<String, NUIPushInfo>) {
        // If serialization yields null, an empty object is stored, which drops all entries.
        val json = NXPJsonUtil.toJsonString(pushValues) ?: "{}"
        editor.putString(PUSH_INFO_LIST, json).commit()
    }

    fun getPushInfoList(): Map<String, NUIPushInfo> {
        // Map generics are erased at runtime, so this parameterized type tells the parser to build
        // String keys and NUIPushInfo values.
        val type = TypeToken.getParameterized(
            Map::class.java,
            String::class.java,
            NUIPushInfo::class.java
        ).type
        val json = preferences.getString(PUSH_INFO_LIST, "{}") ?: "{}"
        // A missing key reads as "{}", and a null parse result becomes an empty map, so callers
        // never receive null.
        return NXPJsonUtil.fromObject(json, type) ?: emptyMap()
    }

    fun removePushInfo(pushId: String) {
        val values = getPushInfoList().toMutableMap()
        values.remove(pushId)
        savePushInfo(values)
    }

    fun removeAllPushInfo() {
        // Writes an empty object rather than removing the key, so getPushInfoList afterwards
        // returns an empty map.
        editor.putString(PUSH_INFO_LIST, "{}").commit()
    }

    companion object {
        private const val PREFERENCES_NAME = "encryptedUserActivityInfoPref"
        private const val ENABLE_ACTIVITY_DETECTION = "enableActivityDetection"
        private const val GRANTED_ACTIVITY_DETECTION = "grantedActivityDetection"
        private const val FIRST_TIME_ASKING_ACTIVITY_DETECTION = "firstTimeAskingActivityDetection"
        private const val REQUEST_ACTIVITY_DETECTION_RESULT = "requestActivityDetectionResult"
        private const val PREVIOUS_ACTION_INFO = "previousActionInfo"
        private const val PUSH_INFO_LIST = "pushInfoList"
    }
}
