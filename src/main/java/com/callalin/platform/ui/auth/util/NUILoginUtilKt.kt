/*
 * Helpers for the login selector. They choose a layout orientation that falls back to portrait
 * when two login buttons don't fit side by side. They map an integer login type to its button
 * background and to its localized label, and they ask the autofill service to commit entered
 * account data. Both lookups convert the integer through
 * NXToyLoginType.convertIntLoginTypeToEnumLoginType. A type with no matching branch yields -1 for
 * the background or an empty string for the label.
 */
@file:JvmName("NUILoginUtilKt")

package com.callalin.platform.ui.auth.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.autofill.AutofillManager
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Returns the configured orientation only when the screen width is at least twice the button
 * width. Example: with a 400 px button, an 800 px wide screen keeps its real orientation, while a
 * 720 px landscape screen yields portrait.
 */
fun Context.getOrientation(): Int = run {
    val orientation = resources.configuration.orientation
    val screenWidth = resources.displayMetrics.widthPixels
    // Both widths are pixel values: getDimensionPixelSize converts the dimension for the current
    // density before it is doubled.
    val buttonWidth =
        resources.getDimensionPixelSize(R.dimen.login_selector_login_button_width) * 2
    if (screenWidth >= buttonWidth) {
        orientation
    } else {
        Configuration.ORIENTATION_PORTRAIT
    }
}

/**
 * -1 is not a valid resource id, so the result must be checked before it is used as a drawable.
 * Kakao, MapleId and PlayPark have labels in getLoginButtonDisplayText but fall through to -1
 * here.
 */
@DrawableRes
fun getLoginSelectorResourceId(loginType: Int): Int {

    return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeTwitter -> R.drawable.bg_signin_x_light
        NXToyLoginType.LoginTypeEmail -> R.drawable.bg_signin_email_light
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> R.drawable.bg_signin_naver_light
        NXToyLoginType.LoginTypeFaceBook -> R.drawable.bg_signin_facebook_light
        NXToyLoginType.LoginTypeGoogle -> R.drawable.bg_signin_google_light
        NXToyLoginType.LoginTypeGuest -> R.drawable.bg_signin_guest_light
        NXToyLoginType.LoginTypeGameCenter -> R.drawable.bg_signin_playgame_light
        NXToyLoginType.LoginTypeApple -> R.drawable.bg_signin_apple_light
        // All four NX account types share one background.
        NXToyLoginType.LoginTypeNXJapan,
        NXToyLoginType.LoginTypeNXNet,
        NXToyLoginType.LoginTypeNXArena,
        NXToyLoginType.LoginTypeNXCom,
        -> R.drawable.bg_signin_nexon_light

        NXToyLoginType.LoginTypeLine -> R.drawable.bg_signin_line_light
        NXToyLoginType.LoginTypeBeanfun -> R.drawable.bg_signin_gamania_light
        NXToyLoginType.LoginTypeNexonPlay -> R.drawable.bg_signin_nexonplay_light
        else -> -1
    }
}

fun Context.getLoginButtonDisplayText(loginType: Int): String {
    // Labels are read from the context that NUILocaleManager.localizedContext returns, not from
    // the receiver's own resources.
    val localizedContext = NUILocaleManager.localizedContext(this)

    return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeTwitter -> localizedContext.getString(R.string.npres_sign_in_twitter)
        NXToyLoginType.LoginTypeEmail -> localizedContext.getString(R.string.npres_sign_in_email)
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> localizedContext.getString(
            R.string.npres_sign_in_naver,
        )

        NXToyLoginType.LoginTypeFaceBook -> localizedContext.getString(R.string.npres_sign_in_facebook)
        NXToyLoginType.LoginTypeGoogle -> localizedContext.getString(R.string.npres_sign_in_google)
        NXToyLoginType.LoginTypeGuest -> localizedContext.getString(R.string.npres_sign_in_guest)
        NXToyLoginType.LoginTypeGameCenter -> localizedContext.getString(R.string.npres_sign_in_gamecenter)
        NXToyLoginType.LoginTypeApple -> localizedContext.getString(R.string.npres_sign_in_apple)
        NXToyLoginType.LoginTypeNXJapan -> localizedContext.getString(R.string.npres_sign_in_nexon)
        NXToyLoginType.LoginTypeNXNet -> localizedContext.getString(R.string.npres_sign_in_nexon)
        // The JP-specific Arena label is used only when region-based Arena handling is enabled in
        // the common preferences and the stored country flag equals "JP". The literal sits on the
        // left, so a null flag compares false. Any other case falls back to the generic label that
        // the other NX types use.
        NXToyLoginType.LoginTypeNXArena -> {
            val commonPrefs = NXToyCommonPreferenceController.getInstance()
            val useArenaCSByRegion = commonPrefs.useArenaCSByRegion
            val initCountryFlag = commonPrefs.initCountryFlag
            if (useArenaCSByRegion && "JP" == initCountryFlag) {
                localizedContext.getString(R.string.npres_sign_in_arena_jp)
            } else {
                localizedContext.getString(R.string.npres_sign_in_nexon)
            }
        }

        NXToyLoginType.LoginTypeNXCom -> localizedContext.getString(R.string.npres_sign_in_nexon)
        NXToyLoginType.LoginTypeLine -> localizedContext.getString(R.string.npres_sign_in_line)
        NXToyLoginType.LoginTypeBeanfun -> localizedContext.getString(R.string.npres_sign_in_gamania)
        NXToyLoginType.LoginTypeNexonPlay -> localizedContext.getString(R.string.npres_sign_in_nexonplay)
        // These three types take labels from a different string set and have no background in
        // getLoginSelectorResourceId.
        NXToyLoginType.LoginTypeKakao -> localizedContext.getString(R.string.nplogin_type_kakao_btn)
        NXToyLoginType.LoginTypeMapleId -> localizedContext.getString(R.string.nplogin_type_mapleid_btn)
        NXToyLoginType.LoginTypePlayPark -> localizedContext.getString(R.string.nplogin_type_playpark_btn)
        else -> ""
    }
}

/**
 * AutofillManager exists from API 26 (O), so callers must check the SDK level before calling this.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun saveAccountInfoToAutofillService(activity: Activity) {
    // If the service is unavailable, getSystemService returns null and nothing happens. Otherwise
    // commit ends the current autofill session, which lets the service offer to save the entered
    // data.
    activity.getSystemService(AutofillManager::class.java)?.commit()
}
