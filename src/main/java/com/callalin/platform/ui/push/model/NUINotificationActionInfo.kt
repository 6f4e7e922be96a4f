/*
 * Describes what tapping a notification, or one of its buttons, should do: an action code, a type
 * code and a target URL. from() reads integer codes from a Gson JsonObject and maps them onto the
 * two enums, with unknown codes becoming NotDefined. It then picks one URL from the nested "urls"
 * object, based on the action and, for deep and app links, on the install store that
 * NXPApplicationConfigManager reports.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcelable
import com.google.gson.JsonObject
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.parcelize.Parcelize

/**
 * Notification click actionInfo
 */
@Parcelize
data class NUINotificationActionInfo @JvmOverloads constructor(val action: Action,
                                     val actionType: ActionType = ActionType.NotDefined,
                                     val url: String = ""
) :
    Parcelable {
    /**
     * action type
     */
    enum class Action(val value: Int) {
        WebLink(0),
        DeepLink(1),
        AppLink(2),
        AppLaunch(3),
        Upstream(4),
        Video(-2),
        NotDefined(-1);
        companion object {
            fun of(value: Int): Action {
                // Scans the entries in order; a code that matches none, such as of(9) or of(-3),
                // returns NotDefined instead of throwing.
                return values().firstOrNull { it.value == value } ?: NotDefined
            }
        }
    }

    /**
     * 분석 타입
     */
    enum class ActionType(val type: Int) {
        MAIL(0),
        AUCTION(1),
        SHOP(2),
        NOTI(3),
        COMMUNITY(4),
        CUSTOMER_CENTER(5),
        ETC(6),
        NotDefined(-1);
        companion object {
            fun of(type: Int): ActionType {
                return values().firstOrNull { it.type == type } ?: NotDefined
            }
        }
    }

    companion object {
        fun from(jsonObject: JsonObject): NUINotificationActionInfo {
            // The action is resolved first because it decides which key of "urls" is read.
            val action = Action.of(NXPJsonUtil.getIntFromJsonObject(jsonObject, "action"))
            val urls = jsonObject.getAsJsonObject("urls")
            // WebLink, DeepLink, AppLink and Upstream all dereference "urls" with !!, so for them
            // the object must be present or a NullPointerException is thrown; AppLaunch, Video and
            // NotDefined never read it and get "".
            val url = when (action) {
                Action.WebLink -> {
                    NXPJsonUtil.getStringFromJsonObject(urls!!, "webUrl")
                }
                Action.DeepLink, Action.AppLink -> {
                    // The link to use depends on the store the app was installed from
                    val storeType: String = NXPApplicationConfigManager.getInstance().storeType
                    // Store names are compared case-insensitively, so "Samsung" or "GOOGLE" still
                    // match; any other store gives an empty url.
                    when {
                        storeType.equals("samsung", true) -> {
                            NXPJsonUtil.getStringFromJsonObject(urls!!, "galaxyUrl")
                        }
                        storeType.equals("one", true) -> {
                            NXPJsonUtil.getStringFromJsonObject(urls!!, "oneUrl")
                        }
                        storeType.equals("google", true) -> {
                            NXPJsonUtil.getStringFromJsonObject(urls!!, "playUrl")
                        }
                        else -> {
                            ""
                        }
                    }
                }
                Action.Upstream -> {
                    NXPJsonUtil.getStringFromJsonObject(urls!!, "upUrl")
                }
                else -> ""
            }
            val actionType = ActionType.of(NXPJsonUtil.getIntFromJsonObject(jsonObject, "actionType"))
            return NUINotificationActionInfo(action, actionType, url)
        }
    }
}
