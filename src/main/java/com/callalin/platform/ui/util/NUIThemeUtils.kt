@file:JvmName("NUIThemeUtils")

package com.callalin.platform.ui.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatDelegate

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

/**
 * Only a DayNight theme on Android 6.0+ may set night mode; otherwise the app's own uiMode is left
 * alone.
 */
internal fun initNUIUserInterfaceStyle(context: Context) {
    if (!isThemeChangeable(context)) return
    (if (NXToyCommonPreferenceController.getInstance().isUserInterfaceStyleChangedByAPI()) {
        // Once the style was set through the API, the stored preference wins over the manifest
        // meta-data.
        getCurrentNUIUserInterfaceStyle(context)
    } else {
        // A missing or unreadable "UserInterfaceStyle" meta-data entry falls back to -1, which
        // valueOf maps to LIGHT.
        readUIStyleMetaData(context).onFailure { throwable ->
            ToyLog.dd("[Theme] Meta Data Read Failed: ${throwable.message}")
        }.getOrDefault(-1).let { uiStyle ->
            NUIUserInterfaceStyle.valueOf(uiStyle)
        }
    }).also { uiStyle ->
        setNightModeWithUIStyle(context, uiStyle)
    }
}

fun getCurrentNUIUserInterfaceStyle(context: Context): NUIUserInterfaceStyle {
    // Below Android 6.0 DayNight is not supported, so the style is always reported as LIGHT.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return NUIUserInterfaceStyle.LIGHT
    return when (getThemeType(context).mode) {
        ColorMode.LIGHT -> NUIUserInterfaceStyle.LIGHT
        ColorMode.DARK -> NUIUserInterfaceStyle.DARK
        // Stored ints follow NUIUserInterfaceStyle.toInt(); unknown values read back as LIGHT,
        // matching valueOf.
        ColorMode.DAY_NIGHT -> when (NXToyCommonPreferenceController.getInstance().userInterfaceStyle) {
            0 -> NUIUserInterfaceStyle.SYSTEM
            1 -> NUIUserInterfaceStyle.LIGHT
            2 -> NUIUserInterfaceStyle.DARK
            else -> NUIUserInterfaceStyle.LIGHT
        }
    }
}

fun setCurrentNUIUserInterfaceStyle(context: Context, uiStyle: NUIUserInterfaceStyle) {
    if (!isThemeChangeable(context)) return
    // Night mode is applied and stored before the flag is set, so the next init reads this choice
    // instead of the manifest value.
    setNightModeWithUIStyle(context, uiStyle)
    NXToyCommonPreferenceController.getInstance().setUserInterfaceStyleChangedByAPI(true)
}

/**
 * 현재 설정된 색상 시스템(NUIColorSystem)을 반환합니다.
 *
 * 이 메서드는 `ColorMode`와 `isSystemInDarkTheme` 값에 따라 현재 앱이
 * 라이트 모드인지 다크 모드인지를 결정합니다.
 *
 * @return 현재 적용된 색상 시스템 (`LIGHT` 또는 `DARK`)
 */
fun getCurrentColorSystem(context: Context): NUIColorSystem {
    val themeType = getThemeType(context)
    return when(themeType.mode) {
        ColorMode.LIGHT -> NUIColorSystem.LIGHT
        ColorMode.DARK -> NUIColorSystem.DARK
        ColorMode.DAY_NIGHT -> {
            // DayNight resolves through the current configuration's night bit, not the stored user
            // preference.
            if (themeType.isSystemInDarkTheme) {
                NUIColorSystem.DARK
            } else {
                NUIColorSystem.LIGHT
            }
        }
    }
}

/**
 * 현재 색상 시스템에 따라 URI를 반환합니다.
 *
 * 다크 모드인 경우 `theme` 쿼리 파라미터를 추가합니다.
 *
 * @param context 색상 시스템 확인에 사용할 Context
 * @return 현재 색상 시스템이 반영된 URI
 */
fun Uri.toCurrentColorSystemUri(context: Context): Uri = this.toColorSystemUri(getCurrentColorSystem(context))

/**
 * URI에 색상 시스템 정보를 추가합니다.
 *
 * 다크 모드인 경우 `theme=dark` 쿼리 파라미터를 추가하고,
 * 라이트 모드인 경우 그대로 반환합니다.
 *
 * @param colorSystem 색상 시스템
 * @return 색상 시스템이 반영된 URI
 */
fun Uri.toColorSystemUri(colorSystem: NUIColorSystem): Uri {
    return when (colorSystem) {
        NUIColorSystem.LIGHT -> {
            this
        }

        NUIColorSystem.DARK -> {
            // appendQueryParameter adds a second "theme" entry rather than replacing one already
            // in the URI.
            this.buildUpon().appendQueryParameter("theme", "dark").build()
        }
    }
}

/**
 * 현재 색상 시스템에 따라 URL을 반환합니다.
 *
 * 다크 모드인 경우 `theme` 쿼리 파라미터를 추가합니다.
 *
 * @param context 색상 시스템 확인에 사용할 Context
 * @return 현재 색상 시스템이 반영된 URL
 */
fun String.toCurrentColorSystemUrl(context: Context): String = this.toColorSystemUrl(getCurrentColorSystem(context))

/**
 * URL에 색상 시스템 정보를 추가합니다.
 *
 * 다크 모드인 경우 `theme=dark` 쿼리 파라미터를 추가하고,
 * 라이트 모드인 경우 그대로 반환합니다.
 *
 * @param colorSystem 색상 시스템
 * @return 색상 시스템이 반영된 URL
 */
fun String.toColorSystemUrl(colorSystem: NUIColorSystem): String {
    return when (colorSystem) {
        NUIColorSystem.DARK -> {
            // Only DARK goes through Uri parsing, so a LIGHT URL is returned unchanged even if it
            // is malformed.
            Uri.parse(this).toColorSystemUri(colorSystem).toString()
        }
        NUIColorSystem.LIGHT -> {
            this
        }
    }
}

/**
 * The result of resolveAttribute is ignored; an unresolved attribute returns whatever data the
 * TypedValue already held.
 */
fun getAttributeData(
    context: Context,
    @AttrRes resourceId: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
) = context.theme.resolveAttribute(resourceId, typedValue, resolveRefs).let { typedValue.data }

fun getAttributeResourceId(
    context: Context,
    @AttrRes resourceId: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
) = context.theme.resolveAttribute(resourceId, typedValue, resolveRefs).let { typedValue.resourceId }

/**
 * Day&Night 시스템 테마 변경 가능 여부 확인
 *
 * 1. DayAndNight 설정이 아닌 리소스의 경우 UiMode 설정을 침범할 수 있으므로 false
 * 2. Android 6.0 미만의 경우 Day&Night 지원하지 않으므로 false
 * */
private fun isThemeChangeable(context: Context): Boolean {
    // Both conditions are needed: a non-DayNight theme would be overridden, and older releases
    // lack DayNight support.
    return getThemeType(context).mode == ColorMode.DAY_NIGHT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

private fun setNightModeWithUIStyle(context: Context, uiStyle: NUIUserInterfaceStyle) {
    // Android 12 이상은 UiModeManager 의 앱별 나이트 모드 사용
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val nativeNightMode = when (uiStyle) {
            NUIUserInterfaceStyle.SYSTEM -> UiModeManager.MODE_NIGHT_AUTO
            NUIUserInterfaceStyle.LIGHT -> UiModeManager.MODE_NIGHT_NO
            NUIUserInterfaceStyle.DARK -> UiModeManager.MODE_NIGHT_YES
        }
        uiModeManager.setApplicationNightMode(nativeNightMode)
    } else {
        val nightMode = when (uiStyle) {
            NUIUserInterfaceStyle.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            NUIUserInterfaceStyle.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            NUIUserInterfaceStyle.DARK -> AppCompatDelegate.MODE_NIGHT_YES
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }
    // The stored value uses toInt() so getCurrentNUIUserInterfaceStyle can map it back.
    NXToyCommonPreferenceController.getInstance().userInterfaceStyle = uiStyle.toInt()
    ToyLog.dd("[Theme] Set Night Mode With $uiStyle")
}

private fun readUIStyleMetaData(context: Context): Result<Int> = kotlin.runCatching {
    val appInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
        )
    } else {
        // The int-flag overload is deprecated from Android 13, where the ApplicationInfoFlags form
        // is used instead.
        @Suppress("DEPRECATION")
        context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        )
    }

    // -1 marks "absent", so a manifest value of -1 is treated as missing; metaData may be null,
    // which runCatching turns into a failure.
    return@runCatching appInfo.metaData.getInt("UserInterfaceStyle", -1).let { uiStyle ->
        if (uiStyle == -1) throw Exception("MetaData is not found in AndroidManifest.xml.")
        uiStyle
    }
}

/**
 * Unknown color modes fall back to LIGHT, which also disables theme changes.
 */
private fun String.toColorMode(): ColorMode {
    return when (this) {
        "DayNight" -> ColorMode.DAY_NIGHT
        "Light" -> ColorMode.LIGHT
        "Dark" -> ColorMode.DARK
        else -> ColorMode.LIGHT
    }
}

private fun getThemeType(context: Context): ThemeType {
    val typedValue = TypedValue()
    if (context.theme.resolveAttribute(R.attr.toyThemeType, typedValue, true)) {
        // toyThemeType is expected as "<Mode>-<Type>", e.g. "DayNight-Theme" gives DAY_NIGHT and
        // isTheme true; fewer than two parts throws.
        val resultList = typedValue.string.split("-")
        val colorMode = resultList[0]
        val themeType = resultList[1]
        // Night is detected by masking uiMode, e.g. UI_MODE_NIGHT_YES within the mask means the
        // system is dark.
        return ThemeType(colorMode.toColorMode(), context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES, themeType == "Theme")
    } else throw IllegalArgumentException("The resource on this component requires your app theme to be ToyTheme (or ToyResource applied).")
}

fun getAttributeResourceId(context: Context, @AttrRes resourceId: Int): Int =
    getAttributeResourceId(context, resourceId, resolveRefs = true)

fun getAttributeResourceId(context: Context, @AttrRes resourceId: Int, typedValue: TypedValue): Int =
    getAttributeResourceId(context, resourceId, typedValue, resolveRefs = true)
