/*
 * Looks up one string resource in a requested locale by building a separate Resources object from
 * the context's assets, the display's metrics and a configuration holding only that locale,
 * without changing the context's own configuration.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.StringRes
import java.util.Locale

internal object NUILocalizedString {
    fun getText(context: Context, localeCode: String?, @StringRes strResourceID: Int): String {
        if (strResourceID == 0) {
            return ""
        }
        // A null or empty code uses the default Locale; "ko_KR" becomes Locale("ko", "KR"), while
        // a code without an underscore, such as "ko", is used as the language alone.
        val localeText = if (localeCode.isNullOrEmpty()) Locale.getDefault().toString() else localeCode
        val screenLocale = if (localeText.contains("_")) {
            val splitItemList = localeText.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            Locale(splitItemList[0], splitItemList[1])
        } else {
            Locale(localeText)
        }
        val dm = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay?.let {
            it.getMetrics(dm)
        }

        val conf = Configuration()
        conf.locale = screenLocale
        val selectedResources = Resources(context.assets, dm, conf)

        val string = selectedResources.getString(strResourceID)

        // restore default resources (especially important for layout drawables)
        Resources(context.assets, dm, context.resources.configuration)

        return string
    }
}
