/*
 * Shows the advertising push settings dialog, but only for a user with a valid session; otherwise
 * it reports an auth error through the result callback and shows nothing. When no menu option is
 * given, it builds a default one whose title is a localized string and whose other labels keep
 * their defaults.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Push 메뉴 표시
 */
internal class NUIPushMenuImplV2 : NUIPushMenu {
    override fun showMenu(
        activity: Activity,
        setting: NUIPushSetting,
        policyDelegate: PolicyManagerDelegate,
        termsDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        menuOption: NUIPushMenuOption?,
        onShowAdInformationResult: ((NUIError?) -> Unit)?
    ) {
        // only logged in user
        if (NXToySessionManager.getInstance().validSession == null) {
            // The error carries the auth-not-valid code and an empty third argument; a caller that
            // passes a null callback gets no sign that the dialog was skipped.
            val error = NUIError(
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                "not logged in user",
                ""
            )
            onShowAdInformationResult?.invoke(error)
            return
        }

        NUIAdInformationDialog.newInstance(
            activity,
            menuOption ?: run {
                // Only the title is set here, so the push, SMS, night and email labels fall back
                // to empty strings.
                NUIPushMenuOption(
                    NUILocaleManager.getString(
                        activity.applicationContext,
                        R.string.npres_advertisement_receiption_setting_title
                    )
                )
            }
        )
            .apply {
                policyManagerDelegate = policyDelegate
                termsManagerDelegate = termsDelegate
                this.currentAuthenticationEnvironment = currentAuthenticationEnvironment
                resultListener = onShowAdInformationResult
            }
            .showDialog(activity, "NUIAdInformationDialog")
    }
}
