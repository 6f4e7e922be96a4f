/*
 * Parcelable set of optional texts for the push menu dialog; every field defaults to an empty
 * string and may also be null.
 */
package com.callalin.platform.ui.push

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NUIPushMenuOption @JvmOverloads constructor(
    val title: String? = "",
    val pushLabelName: String? = "",
    val smsLabelName: String? = "",
    val nightPushLabelName: String? = "",
    val emailLabelName: String? = ""
) : Parcelable
