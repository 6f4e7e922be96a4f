/*
 * Adapts a browser-based LINE login to two sign-in interfaces. signIn wraps login and turns its
 * status, message and bundle into either an authentication error or an info object holding the
 * user id and access token. login runs NUILineWebOAuthHelper on the main coroutine scope and maps
 * its numeric status to error codes. The remaining plugin calls do no work and answer at once,
 * with success or, for friends, with an unsupported result.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.core.os.bundleOf

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

internal class NUILineLogin(context: Context) : NPAuthPlugin(context), NXPSignIn {
    override fun getProviderCode(): Int {
            return NXToyLoginType.LoginTypeLine.value
        }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { result, message, data ->
            if (result != NXToyErrorCode.SUCCESS.code) {
                listener.onFailure(
                    NXPAuthError(
                        result, message, message
                    )
                )
            } else {
                // Missing keys read as empty strings; the token is passed on as a char array.
                val id = data.getString("KEY_ID", "")
                val accessToken = data.getString("KEY_ACCESSTOKEN", "")

                listener.onSuccess(
                    NXPProviderAuthenticationInfo(
                        NXToyLoginType.LoginTypeLine.value, id, accessToken!!.toCharArray()
                    )
                )
            }
        }
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun getFriends(
        applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?
    ) {
        // Friend lists are always reported as not supported, with no data.
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }


    override fun getServiceName(): String = "line"
    /**
     * Always reports a connection, whether or not a login has happened.
     */
    override fun isConnected(): Boolean = true

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, null, null)
    }

    override fun login(activity: Activity, listener: NPAuthListener) {
        // Each call starts its own coroutine on a new main scope, so listener callbacks arrive on
        // the main thread.
        MainScope().launch {
            val helper = NUILineWebOAuthHelper(providerCode)
            val lineResult = helper.doLineLogin(activity)
            // The same three values serve as result codes in NUILineWebOAuthCustomTabActivity: 200
            // with a bundle, 400 for a redirect lacking an id or token, and 0 for a return without
            // a redirect. Any other status leads to no callback.
            when (lineResult.first) {
                200 -> {
                    val data = lineResult.second as Bundle
                    listener.onResult(
                        NXToyErrorCode.SUCCESS.code, "line login success", data
                    )
                }

                400 -> {
                    listener.onResult(
                        NXToyErrorCode.LINE_LOGIN_FAILED.code, "line login failed", null
                    )
                }

                0 -> {
                    listener.onResult(
                        NXToyErrorCode.LINE_LOGIN_USER_CANCELED.code, "line login cancelled", null
                    )
                }
            }
        }
    }
}
