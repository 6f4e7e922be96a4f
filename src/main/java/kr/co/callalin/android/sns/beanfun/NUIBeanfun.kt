/*
 * Signs a user in through an external login service and hands back an access token under the
 * Bundle key KEY_ACCESSTOKEN. login reads the client id and game name from config. It sends an
 * intent to an installed app when one can handle it, and opens a web dialog otherwise. The app
 * result returns through NPActivityResultManager. The web result arrives through the dialog's
 * listeners. signIn wraps login for the NXPSignIn interface. Logout, user info, friends and token
 * lookups return fixed answers.
 */
package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXJsonUtil
import com.callalin.npaccount.R
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import org.json.JSONObject

class NUIBeanfun(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {
    companion object {
        private const val SERVICE_NAME = "beanfun"
        /**
         * Used by both registerActivityResultCallback and startActivityForResult; the two must
         * match for the result to reach the callback.
         */
        private const val REQ_BEANFUN_LOGIN = 48815
    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    /**
     * Always reports success with no data, while isConnected always returns false, since this
     * class keeps no session.
     */
    override fun isConnect(context: Context, callback: NPAuthListener?) {
        callback?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    override fun isConnected(): Boolean {
        return false
    }

    override fun login(activity: Activity, callback: NPAuthListener) {
        val clientId = NXPApplicationConfigManager.getInstance().beanfunClientId
        val packageName = activity.applicationContext.packageName
        val gameName = NXPApplicationConfigManager.getInstance().beanfunGameName

        // Both values are needed for the app intent, so an empty one ends the flow before any app
        // or dialog is opened.
        if (clientId.isEmpty() || gameName.isEmpty()) {
            callback.onResult(AuthErrorCode.BeanfunInvalidClientId.value, "beanfun clientID is invalid.", null)
            return
        }

        val beanfunAppLoginIntent = getBeanfunAppLoginIntent(packageName, clientId, gameName)

        // resolveActivity returns null when no installed activity handles the beanfunapp scheme,
        // and then the web dialog is used.
        if (beanfunAppLoginIntent.resolveActivity(activity.packageManager) != null) {
            startBeanfunLoginWithApp(activity, beanfunAppLoginIntent, callback)
        } else {
            startBeanfunLoginWithWebView(activity, callback)
        }
    }

    /**
     * Puts packageName, gamaId and gameName into a JSON string under openid_request_data. For
     * example, client id "abc" becomes "gamaId":"abc".
     */
    private fun getBeanfunAppLoginIntent(packageName: String, gamaId: String, gameName: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        val data = Uri.parse("beanfunapp://gameLogin")
        intent.data = data
        val jsonObject = JSONObject()
        jsonObject.put("packageName", packageName)
        jsonObject.put("gamaId", gamaId)
        jsonObject.put("gameName", gameName)
        intent.putExtra("openid_request_data", jsonObject.toString())
        return intent
    }

    private fun startBeanfunLoginWithApp(activity: Activity, beanfunAppLoginIntent: Intent, listener: NPAuthListener) {
        fun dispatchResult(statusCode: Int, message: String) {
            listener.onResult(statusCode, message, null)
        }

        // Registered before startActivityForResult so that the callback is in place when the
        // result arrives. The result then passes cancel, missing-extra and empty-token checks in
        // that order.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_BEANFUN_LOGIN) { requestCode, resultCode, data ->
            if (requestCode != REQ_BEANFUN_LOGIN) {
                return@registerActivityResultCallback
            }

            // Any code other than RESULT_OK, including a back press, is reported as a user cancel
            // with the localized cancel text.
            if (resultCode != Activity.RESULT_OK) {
                dispatchResult(
                    AuthErrorCode.UserCancel.value,
                    NXToyLocaleManager.getInstance(activity.applicationContext).getString(R.string.npres_logincancel)
                )
                return@registerActivityResultCallback
            }

            val result = data?.getStringExtra("openid_result_data")
            if (result.isNullOrEmpty()) {
                dispatchResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                return@registerActivityResultCallback
            }

            val beanfunResult: NUIBeanfunOpenIdResult = NXJsonUtil.fromObject(result, NUIBeanfunOpenIdResult::class.java)

            // Typed as nullable because a reflective JSON mapper can leave the field null when
            // AccessToken is absent, despite the non-null declaration.
            val accessToken: String? = beanfunResult.accessToken
            if (accessToken.isNullOrEmpty()) {
                dispatchResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                return@registerActivityResultCallback
            }

            // Uses the same token key that the web path and signIn use.
            listener.onResult(AuthErrorCode.Success.value, "", Bundle().apply { putString("KEY_ACCESSTOKEN", accessToken) })
        }

        activity.startActivityForResult(beanfunAppLoginIntent, REQ_BEANFUN_LOGIN)
    }

    /**
     * Reads clientId again on its own; gameName is not needed for the web page.
     */
    private fun startBeanfunLoginWithWebView(activity: Activity, listener: NPAuthListener) {
        val clientId = NXPApplicationConfigManager.getInstance().beanfunClientId
        if (clientId.isEmpty()) {
            listener.onResult(AuthErrorCode.BeanfunInvalidClientId.value, "beanfun clientID is invalid.", null)
            return
        }

        val beanfunLoginWebInfo =
            NXPWebInfo("https://openid.beanfun.com/Login?clientId=$clientId")
        beanfunLoginWebInfo.titleBar = false

        val dialog = NUIBeanfunLoginWebDialog.newInstance(activity, beanfunLoginWebInfo)

        // Shared by fail and close, so a redirect without a token and a dismissed page both reach
        // the caller as a user cancel.
        val handleFailure = {
            dialog.dismiss()
            listener.onResult(
                AuthErrorCode.UserCancel.value,
                NXToyLocaleManager.getInstance(activity.applicationContext).getString(R.string.npres_logincancel),
                null
            )
        }
        dialog.setFailListener(handleFailure)
        dialog.setCloseListener(handleFailure)
        // expiredAt is ignored. An empty token, as the dialog passes when access_token has no
        // value, is reported as an invalid response.
        dialog.setSuccessListener { accessToken, _ ->
            dialog.dismiss()

            if (accessToken.isEmpty()) {
                listener.onResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.", null)
                return@setSuccessListener
            }

            val bundle = Bundle()
            bundle.putString("KEY_ACCESSTOKEN", accessToken)
            listener.onResult(AuthErrorCode.Success.value, "", bundle)
        }

        dialog.showDialog(activity, "NUIBeanfunLoginWebDialog")
    }

    override fun logout(context: Context, callback: NPAuthListener?) {
        callback?.onResult(NXToyErrorCode.SUCCESS.code, "not supported", null)
    }

    override fun getUserInfo(context: Context, callback: NPAuthListener?) {
        callback?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle())
    }

    override fun getFriends(context: Context, nextPage: Boolean, callback: NPAuthFriendsListener?) {
        // Friends are not available, so the listener always gets code 90200, false and no data.
        callback?.onResult(90200, "not supported", false, null)
    }

    /**
     * Always hands back an empty token, because no token is stored after login.
     */
    override fun getAccessToken(context: Context, callback: NPAuthListener?) {
        val bundle = Bundle()
        bundle.putString("KEY_ACCESSTOKEN", "")
        callback?.onResult(NXToyErrorCode.SUCCESS.code, "", bundle)
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeBeanfun.value
    }

    /**
     * Any code other than NXToyErrorCode.SUCCESS.code becomes an NXPAuthError that uses the
     * message for both text fields. On success the token is passed as a char array with empty
     * strings for the other fields.
     */
    override fun signIn(activity: Activity, authenticationListener: NXPProviderAuthenticationListener) {
        login(activity) { errorCode, errorMsg, bundle ->
            if (NXToyErrorCode.SUCCESS.code != errorCode) {
                authenticationListener.onFailure(NXPAuthError(errorCode, errorMsg, errorMsg))
                return@login
            }

            authenticationListener.onSuccess(
                NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeBeanfun.value,
                    "",
                    bundle?.getString("KEY_ACCESSTOKEN", "")?.toCharArray(),
                    ""
                )
            )
        }
    }
}
