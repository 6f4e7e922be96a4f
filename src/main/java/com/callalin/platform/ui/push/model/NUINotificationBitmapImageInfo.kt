/*
 * Parcelable wrapper for one image URL, defaulting to "".
 */
package com.callalin.platform.ui.push.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NUINotificationBitmapImageInfo(val imgUrl: String = "") :
    Parcelable
