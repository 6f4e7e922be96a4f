/*
 * Signs a user in by handing authentication to a separately installed companion app through deep
 * links and waiting for its answer. login first checks that both required URI schemes resolve, and
 * shows a store dialog if either does not. It then calls doNexonPlayLogin, which registers a local
 * broadcast receiver and a process lifecycle observer, opens the auth URI and suspends until one
 * of them, or a launch failure, supplies a result. signIn wraps login and turns the returned
 * bundle into provider authentication info. The receiver and observer fields hold the current
 * attempt's listeners until unregisterReceiver removes them. The other plugin calls answer at once
 * with fixed values.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProxyProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager.Companion.localizedContext
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

class NUINexonPlay(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {
    /**
     * Receiver for the current login attempt; doNexonPlayLogin replaces it on each call and
     * unregisterReceiver removes it.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Kept so unregisterReceiver can remove the same observer instance that doNexonPlayLogin
     * added.
     */
    private var lifecycleObserver: NXPProcessLifecycleObserver? = null

    override fun login(activity: Activity, listener: NPAuthListener?) {
        // The scope is created for each call and not kept, and the coroutine lets the dialog,
        // startActivity and the suspending login run from one sequential block.
        MainScope().launch {
            // 1. NexonPlay 가 설치되었는지 여부 검사
            val nexonPlayIntent = Intent(Intent.ACTION_VIEW, Uri.parse("nexonplay://game"))
            // An empty list means no installed activity handles the first scheme, so the companion
            // app counts as not installed.
            val nexonPlayVersion = activity.packageManager.queryIntentActivities(nexonPlayIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (nexonPlayVersion.isEmpty()) {
                showMoveToMarketPopup(activity, R.string.npres_login_nexonplay_not_installed, listener)
                return@launch
            }

            // 2. 설치되어있다면 버전이 appauth 기능을 구현한 버전인지 확인
            val appauthIntent = Intent(Intent.ACTION_VIEW, Uri.parse("nxappauth://game"))
            // The app is present, but if nothing handles the second scheme it counts as an
            // incompatible version, and the user sees a different message.
            val appauthVersion = activity.packageManager.queryIntentActivities(appauthIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (appauthVersion.isEmpty()) {
                showMoveToMarketPopup(activity, R.string.npres_login_nexonplay_incompatible_version, listener)
                return@launch
            }

            // 3. 로그인
            val loginResult = doNexonPlayLogin(activity)
            val code = loginResult.first
            val data = loginResult.second
            when (code) {
                AuthErrorCode.Success.value -> {
                    // Renames fields for the keys signIn reads: requestId to KEY_ID, token to
                    // KEY_ACCESSTOKEN, email to KEY_EMAIL, and loginType parsed from a string to
                    // an int. Absent fields are left out rather than stored empty.
                    listener?.onResult(code, "", bundleOf().apply {
                        data.getString("requestId")?.let { putString("KEY_ID", it) }
                        data.getString("token")?.let { putString("KEY_ACCESSTOKEN", it) }
                        data.getString("loginType")?.let { putInt("loginType", it.toInt()) }
                        data.getString("email")?.let { putString("KEY_EMAIL", it) }
                    })
                }
                else -> {
                    // doNexonPlayLogin returns only Success or UserCancel, so this branch reports
                    // a cancel with the localized message and no bundle.
                    listener?.onResult(code, localizedContext(applicationContext).getString(R.string.npres_logincancel), null)
                }
            }
        }
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        // Reports success without doing anything; the message marks the call as unsupported.
        listener?.onResult(AuthErrorCode.Success.value, "not supported", null)
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        // Returns an empty bundle rather than user details.
        listener?.onResult(AuthErrorCode.Success.value, "not supported", Bundle())
    }

    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        // Fails with a fixed code and no friend list.
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        // Always hands back an empty token; a real token comes only from login.
        listener?.onResult(AuthErrorCode.Success.value, "", Bundle().apply {
            putString("KEY_ACCESSTOKEN", "")
        })
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        // Always reports success without checking anything.
        listener?.onResult(AuthErrorCode.Success.value, "", null)
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeNexonPlay.value
    }

    override fun getServiceName(): String {
        return "nexonplay"
    }

    override fun isConnected(): Boolean {
        // Always true, independent of any login state.
        return true
    }

    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        // Adapts the callback-style login result to the provider listener.
        login(activity) { code, errorMsg, data ->
            if (AuthErrorCode.Success.value != code) {
                // The same error message fills both message arguments of the auth error.
                listener.onFailure(
                    NXPAuthError(
                        code,
                        errorMsg,
                        errorMsg
                    )
                )
                return@login
            }

            // Missing keys become empty strings, and the token is passed on as a char array.
            val providerAuthenticationInfo = NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeNexonPlay.value,
                data?.getString("KEY_ID") ?: "",
                (data?.getString("KEY_ACCESSTOKEN") ?: "").toCharArray(),
                data?.getString("KEY_EMAIL") ?: "",
            )

            // getInt returns 0 for a missing key, so the fallback applies only when data itself is
            // null.
            val memType = data?.getInt("loginType") ?: NXToyLoginType.LoginTypeNotLogined.value
            val proxyProviderAuthenticationInfo = NXPProxyProviderAuthenticationInfo(
                    providerAuthenticationInfo,
                    NXToyLoginType.convertIntLoginTypeToEnumLoginType(memType)
            )

            // Sends nothing when no delegate is set, and sends "{}" if JSON conversion yields
            // null. Example: service id "s1" and memType 3 give a JSON object with "s1" and "3" as
            // strings.
            NUINXLogDelegate.nxLogDelegate?.sendNXLog(
                "TOY_NXPlay_Login_NXPlay_AuthToken_Deliver",
                NXPJsonUtil.toJsonString(mapOf<String, String>(
                    "targettoyserviceid" to  NXPApplicationConfigManager.getInstance().serviceId,
                    "memtype" to memType.toString()
                )) ?: "{}"
            )

            // Success is reported only after the log call.
            listener.onSuccess(proxyProviderAuthenticationInfo)
        }
    }

    /**
     * Returns Success with the companion app's bundle, or UserCancel with an empty bundle. A
     * cancel results from a broadcast without a usable bundle, a return to the foreground, or a
     * failed launch.
     */
    private suspend fun doNexonPlayLogin(activity: Activity): Pair<Int, Bundle> {
        val result = suspendCancellableCoroutine<Pair<Int, Bundle>> { cont ->
            broadcastReceiver = object : BroadcastReceiver() {
                // A usable bundle means success; a null result from getLoginResult counts as a
                // user cancel.
                override fun onReceive(context: Context?, resultIntent: Intent?) {
                    ToyLog.dd("onReceive Result by broadcast receiver when doNexonPlayLogin.")
                    val data: Bundle? = getLoginResult(resultIntent)
                    data?.let {
                        cont.safeResume(Pair(AuthErrorCode.Success.value, it))
                    } ?: run {
                        cont.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                    }
                }
            }
            // Registered before the activity starts, so a reply cannot arrive before the receiver
            // exists. Only local broadcasts whose action is this class's qualified name reach it.
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(broadcastReceiver!!, IntentFilter(NUINexonPlay::class.java.name))

            // Returning to the app without a broadcast result counts as a cancel
            lifecycleObserver = object : NXPProcessLifecycleObserver {
                override fun onResume() {
                    ToyLog.dd("onResume when doNexonPlayLogin.")
                    cont.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                }

                override fun onPause() { }
            }
            // Added before launching, so coming back to the app is seen as the end of the attempt.
            NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(lifecycleObserver)

            val intent = Intent(Intent.ACTION_VIEW, createNexonPlayLoginUri())
            ToyLog.dd("NexonPlay Login Uri = ${intent.data}")

            try {
                // If no activity can take the intent, the thrown exception is logged and turned
                // into a cancel instead of escaping the coroutine.
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToyLog.dd(
                    "NUINexonPlayLoginActivity startActivity() Fail, hashcode: ${hashCode()}, error: ${e.message}"
                )
                cont.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
            }
        }
        // Reached after the coroutine resumes, so cleanup runs on the success and cancel paths
        // alike.
        unregisterReceiver(activity)
        return result
    }

    private fun unregisterReceiver(activity: Activity) {
        // Fields are not cleared afterwards, so a later call without a new attempt removes the
        // same objects again.
        broadcastReceiver?.let { receiver ->
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver)
        }
        lifecycleObserver?.let { observer ->
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(observer)
        }
    }

    private fun getLoginResult(intent: Intent?): Bundle? {
        // A null intent, a missing "bundle" extra or an "error" flag set to true all yield null.
        // Example: a bundle with error=false passes through unchanged.
        return intent?.run {
            getBundleExtra("bundle").let {
                if (it == null || it.getBoolean("error")) null else it
            }
        }
    }

    private fun createNexonPlayLoginUri(): Uri {
        // Example: appId "abc" gives callbackScheme "abc.nexonplaylogin" on the nxappauth URI.
        return Uri.parse("nxappauth://game").buildUpon().apply {
            appendQueryParameter("landingUrl", "appauth")
            // Empty when there is no valid session or the user number is not positive.
            appendQueryParameter("platformUserID", findCurrentPlatformUserId())
            appendQueryParameter("callbackScheme", String.format("%s.nexonplaylogin", NXToyCommonPreferenceController.getInstance().appId))
            appendQueryParameter("gid", NXPApplicationConfigManager.getInstance().serviceId)
            appendQueryParameter("appName", NXApplicationUtil.getApplicationName(applicationContext))
            appendQueryParameter("appIconUrl", NXPService.appAppAuthLoginIconUrl)
        }.build()
    }

    /**
     * Confirm, cancel and dismiss each report NoActionRequired with the same message, so the login
     * listener always gets a result from this dialog.
     */
    private fun showMoveToMarketPopup(activity: Activity, stringResourceId: Int, listener: NPAuthListener?) {
        val message = localizedContext(applicationContext).getString(stringResourceId)
        NUIAlertDialog(activity).run {
            setMessage(message)
            setPositiveButton(localizedContext(applicationContext).getString(R.string.confirm)) {
                Intent(Intent.ACTION_VIEW).run {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=com.callalin.nxplay")
                    // Pins the store app package. If that package is missing, startActivity
                    // throws, the error is only logged, and the listener is still called.
                    setPackage("com.android.vending")
                    try {
                        activity.startActivity(this)
                    } catch (e: Exception) {
                        ToyLog.d(Authentication.AUTHENTICATION, "Failed to start NexonPlay market page. error:$e")
                    }
                }
                listener?.onResult(AuthErrorCode.NoActionRequired.value, message, null)
            }
            setNegativeButton(localizedContext(applicationContext).getString(R.string.npres_cancel)) {
                listener?.onResult(AuthErrorCode.NoActionRequired.value, message, null)
            }
            setOnCancelListener {
                listener?.onResult(AuthErrorCode.NoActionRequired.value, message, null)
            }
            show()
        }
    }

    private fun findCurrentPlatformUserId(): String {
        // Example: a user number of 0 or -1 yields "", and 42 yields "42".
        return NXToySessionManager.getInstance().validSession?.let { ns ->
            ns.nexonSn.let {
                if (it <= 0) null else it
            }
        }?.toString() ?: ""
    }

    companion object {}
}
