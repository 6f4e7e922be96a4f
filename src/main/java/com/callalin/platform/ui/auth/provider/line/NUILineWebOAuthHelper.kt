/*
 * Runs a LINE login and suspends until it finishes, returning a result code paired with a Bundle.
 * doLineLogin asks NUIWebOAuthViewTypeFinder whether to use an in-app web dialog or a custom tab,
 * then hands off to the matching private path. The web path loads a login URI built by
 * NUILineWebOAuthDataHandler and waits for the page to redirect to one of two app-specific
 * schemes. The custom-tab path starts NUILineWebOAuthCustomTabActivity and waits for its activity
 * result. Both paths turn their callbacks into a single resumed pair carrying SUCCESS, CANCEL or
 * FAIL.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.auth.provider.NUIWebOAuthViewTypeFinder
import com.callalin.platform.ui.auth.provider.NUIWebOAuthViewTypeFinder.ViewType
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener
import kotlinx.coroutines.suspendCancellableCoroutine
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

/**
 * providerCode serves both as the request code for the custom-tab activity and as the key its
 * result callback is registered under, so both must match for a result to count.
 */
class NUILineWebOAuthHelper(private val providerCode: Int) {

    /**
     * These are the codes returned as the first element of the pair, and the custom-tab path
     * compares the activity's resultCode directly against them.
     */
    companion object {
        const val SUCCESS = 200
        const val CANCEL = 0
        const val FAIL = 400
    }

    private val viewTypeFinder = NUIWebOAuthViewTypeFinder()

    suspend fun doLineLogin(activity: Activity): Pair<Int, Bundle> {
        val (viewType, data) = viewTypeFinder.getLaunchingViewTypeAndPackage(activity)
        return when (viewType) {
            ViewType.WEB -> doWebViewLogin(activity)
            // On this path the finder's second value is taken as the browser package name, and a
            // value that is not a String would throw ClassCastException.
            ViewType.CUSTOM_TAB -> doCustomTabLogin(activity, data as String)
        }
    }

    private suspend fun doWebViewLogin(activity: Activity): Pair<Int, Bundle> {
        return suspendCancellableCoroutine { continuation ->
            val handler = NUILineWebOAuthDataHandler(activity)
            val data = handler.createLoginUri().toString()
            // The variable is declared before the dialog exists so the scheme listeners, built
            // first, can dismiss the dialog once it is assigned below.
            var webDialog: NUIWebDialogBase? = null
            val webInfo = NUIWebInfo(data).apply {
                // A redirect to either of these URLs ends the flow, with each URL routed to its
                // own listener.
                val successScheme = "nexonlineauth://${activity.packageName}/complete"
                val failScheme = "nexonlineauth://${activity.packageName}/fail"
                hasTitleBar = false
                addSchemeAction(successScheme, object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        ToyLog.dd("line login success result: $scheme")
                        webDialog?.dismiss()
                        var result = bundleOf()
                        result = handler.createLoginResult(Uri.parse(schemeData))
                        // As on the custom-tab path, a redirect lacking the token or the id fails.
                        continuation.safeResume(Pair(if (result.containsKey("KEY_ACCESSTOKEN") && result.containsKey("KEY_ID")) SUCCESS else FAIL, result))
                    }

                })
                addSchemeAction(failScheme, object : NUIWebSchemeActionListener {
                    override fun actionPerformed(scheme: String, schemeData: String) {
                        ToyLog.e(Authentication.AUTHENTICATION, "line login fail result: $schemeData")
                        webDialog?.dismiss()
                        val result = bundleOf()
                        continuation.safeResume(Pair(FAIL, result))
                    }

                })
            }
            val dialog = NUIWebDialog.newInstance(activity, webInfo, false)
            webDialog = dialog
            dialog.apply {
                // Closing the dialog without either redirect resolves the login as CANCEL with an
                // empty bundle.
                closeListener = { _, _ ->
                    continuation.safeResume(Pair(CANCEL, bundleOf()))
                }
                showDialog(activity, "LineLogin")
            }

        }
    }

    private suspend fun doCustomTabLogin(activity: Activity, packageName: String): Pair<Int, Bundle> {
           return suspendCancellableCoroutine { continuation ->
               val callback = object: NPActivityResultManager.ActivityResultCallback {
                   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                       ToyLog.dd("line login request code: $requestCode, result code: $resultCode")
                       if (requestCode == providerCode) {
                           when (resultCode) {
                               SUCCESS -> {
                                   // On success the login data arrives nested in the "bundle"
                                   // extra of the returned intent.
                                   val result = data?.getBundleExtra("bundle")
                                   result?.let {
                                       continuation.safeResume(Pair(resultCode, result))
                                   }
                               }
                               CANCEL, FAIL -> {
                                   continuation.safeResume(Pair(resultCode, bundleOf()))
                               }
                           }
                       } else {
                           // A result carrying any other request code is reported as FAIL.
                           continuation.safeResume(Pair(FAIL, bundleOf()))
                       }
                   }
               }
               NPActivityResultManager.getInstance().registerActivityResultCallback(providerCode, callback)
               val customTabActivity = Intent(activity, NUILineWebOAuthCustomTabActivity::class.java).apply {
                   action = Intent.ACTION_VIEW
                   // The browser package chosen by the finder is passed to the activity under this
                   // key.
                   putExtra("keyBrowserPackageName", packageName)
               }
               // Using providerCode as the request code lets the callback above recognise this
               // activity's result.
               activity.startActivityForResult(customTabActivity, providerCode)
           }
    }
}
