/*
 * Models one notification button: its title, its position in the source array and the action it
 * triggers, parsed from the same JSON object.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcelable
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.parcelize.Parcelize

/**
 * Notification button info
 */
@Parcelize
data class NUINotificationButtonInfo(val name: String, val index: Int, val actionInfo: NUINotificationActionInfo =
        NUINotificationActionInfo(NUINotificationActionInfo.Action.NotDefined)) :
    Parcelable {

    /**
     * map return
     */
    fun asMap(): Map<String, Any> {
        // Converts this object to a JSON string and then parses it back as a generic map; a parse
        // failure is logged with the JSON text and yields an empty map rather than an exception.
        val jsonString = NXPJsonUtil.toJsonString(this).orEmptyJsonString()
        val map: Map<String, Any>? = try {
            NXPJsonUtil.serializeNullsGson.fromJson(jsonString, object : TypeToken<Map<String, Any>>() {}.type)
        } catch (e: Exception) {
            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonString")
            null
        }
        return map ?: emptyMap()
    }

    companion object {
        fun from(jsonObject: JsonObject, index: Int): NUINotificationButtonInfo {
            // The whole button object is passed to NUINotificationActionInfo.from, so "action",
            // "actionType" and "urls" sit beside "title" in each button entry.
            return NUINotificationButtonInfo(
                NXPJsonUtil.getStringFromJsonObject(jsonObject, "title"), index,
                NUINotificationActionInfo.from(jsonObject)
            )
        }
    }
}
