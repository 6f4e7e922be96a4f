/*
 * Fetches colors, color state lists and drawables by resource id. On API 23 (M) and later it uses
 * the theme-aware Resources calls, and before that the older calls that take no theme.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

object NXPResourcesUtil {

    /**
     * get color by resource id.
     */
    fun getColorByResId(context: Context, @ColorRes resId: Int): Int {
        // From M on, passing context.theme lets colors that refer to theme attributes resolve. The
        // older branch ignores the theme.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(resId, context.theme)
        } else {
            context.resources.getColor(resId)
        }
    }

    /**
     * get color state list by resource id.
     */
    fun getColorStateListByResId(context: Context, @ColorRes resId: Int): ColorStateList =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The !! makes the return type non-null and throws NullPointerException if the
            // platform returns null.
            context.resources.getColorStateList(resId, context.theme)!!
        } else {
            context.resources.getColorStateList(resId)!!
        }

    /**
     * get drawable by resource id.
     */
    @JvmStatic
    fun getDrawableByResId(context: Context, @DrawableRes resId: Int): Drawable? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ResourcesCompat.getDrawable can return null, so the result stays nullable for
            // callers.
            ResourcesCompat.getDrawable(context.resources, resId, context.theme)
        } else {
            context.resources.getDrawable(resId)
        }
    }
}
