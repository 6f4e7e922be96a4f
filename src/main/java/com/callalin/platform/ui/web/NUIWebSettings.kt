/*
 * Margins default to an empty Rect, and tag defaults to DEFAULT_WEB_TAG.
 */
package com.callalin.platform.ui.web

import android.graphics.Rect

private const val DEFAULT_WEB_TAG = "DefaultWeb"

data class NUIWebSettings(
    var margins: Rect = Rect(),
    var tag: String = DEFAULT_WEB_TAG,
)
