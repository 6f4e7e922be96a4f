/*
 * Wraps the notification layout choice as a parcelable StyleType, which can be built from the enum
 * or from its integer code.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Notification style info
 */
@Parcelize
data class NUINotificationStyleInfo(val styleType : StyleType) : Parcelable {
    /**
     * style type
     */
    enum class StyleType(val type: Int) {
        Normal(0),
        Image(1),
        Video(2),
        GIF(3),
        Banner(4);
        companion object {
            fun of(type: Int): StyleType {
                // A code that matches no entry, such as 7, falls back to Normal.
                return StyleType.values().firstOrNull { it.type == type } ?: Normal
            }
        }
    }

    constructor(typeCode: Int) : this(StyleType.of(typeCode))
}
