/*
 * Opens a URL in a browser that supports Custom Tabs and reports the outcome through an optional
 * callback. showCustomTab first adds an https prefix when needed, then asks
 * getCustomTabBrowserPackage for a browser package. That lookup keeps only handlers that pass both
 * isFullBrowser and isSupportedCustomTab, and it prefers the device's default VIEW handler. If a
 * package is found, the Custom Tabs intent is launched for a result, and its callback is
 * registered with NPActivityResultManager under the same request code first. Otherwise an alert
 * dialog is shown and the callback receives an error.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsIntent
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

/**
 * Nexon Unified Interface SDK Custom Tabs
 *
 * Custom Tabs Manager
 */
internal object NUICustomTabs {
    private const val REQUEST_CODE_PLCC_BROWSER = 50425
    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"

    /**
     * Custom Tabs로 url을 연다. 지원 브라우저가 없으면 알림을 표시한다.
     */
    fun showCustomTab(activity: Activity, url: String, callback: ((NXPError) -> Unit)?) {
        var targetUrl = url

        // url 형식 검증
        if (!targetUrl.startsWith("$SCHEME_HTTP://") && !targetUrl.startsWith("$SCHEME_HTTPS://")) {
            targetUrl = "$SCHEME_HTTPS://$url"
        }

        // Custom Tabs Support 브라우저 패키지명 가져오기
        // 설치된 브라우저가 없을 경우 null
        val packageName = getCustomTabBrowserPackage(activity, targetUrl)
        // A null package and an empty package are handled the same way, as no usable browser.
        if (!packageName.isNullOrEmpty()) {
            val customTabIntent = CustomTabsIntent.Builder().build()
            // Pinning the package makes the chosen browser open the URL instead of a system
            // chooser or another app.
            customTabIntent.intent.setPackage(packageName)
            customTabIntent.intent.data = Uri.parse(targetUrl)
            // The callback is registered before the activity starts so the result can be routed to
            // it. It ignores the result code and data and always reports a default NXPError.
            NPActivityResultManager.getInstance()
                .registerActivityResultCallback(REQUEST_CODE_PLCC_BROWSER) { _, _, _ ->
                    if (callback != null) {
                        callback(NXPError())
                    }
                }
            activity.startActivityForResult(customTabIntent.intent, REQUEST_CODE_PLCC_BROWSER)
        } else {
            val message = NUILocaleManager.getString(
                activity.applicationContext,
                R.string.npres_url_call_settings_browser_not_found)
            val alertDialog = NUIAlertDialog(activity)
            alertDialog.setMessage(message)
            alertDialog.setPositiveButtonText(NUILocaleManager.getString(activity.applicationContext, R.string.confirm))
            alertDialog.create()
            alertDialog.show()
            // The error is reported as soon as the dialog is shown, not when the user dismisses
            // it.
            if (callback != null) {
                callback(
                    NXPError(
                        NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code,
                        message))
            }
        }
    }

    @Suppress("DEPRECATION")
    internal fun getCustomTabBrowserPackage(context: Context, url: String): String? {
        val pm = context.packageManager
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which isFullBrowser reads. On M and later,
        // MATCH_ALL also returns handlers that the default filtering would hide.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PackageManager.MATCH_ALL or PackageManager.GET_RESOLVED_FILTER
            } else {
                PackageManager.GET_RESOLVED_FILTER
            }
        // 기본으로 설정된 브라우져
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Flags of 0 give the handler the system would pick for a plain VIEW. When no default is
        // set, its package may match none of the candidates, so the loop below falls back.
        val defaultViewHandlerInfo: ResolveInfo? = pm.resolveActivity(activityIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
        }
        // 설치된 브라우져들
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, flags)
        var packageNameCandidate: String? = null
        // The loop returns at once on the default handler. Otherwise the last qualifying package
        // wins: with candidates [A, B] and default C, the result is B.
        for (info in resolvedActivityList) {
            if (!isFullBrowser(info)) {
                continue
            }
            val packageName = info.activityInfo.packageName
            if (!isSupportedCustomTab(pm, packageName)) {
                continue
            }
            if (packageName == defaultViewHandlerPackageName) {
                return defaultViewHandlerPackageName
            }
            packageNameCandidate = packageName
        }
        return packageNameCandidate
    }

    /**
     * A full browser's filter must have ACTION_VIEW, CATEGORY_BROWSABLE, both the http and https
     * schemes, and no authorities. Filters limited to particular hosts are rejected.
     */
    private fun isFullBrowser(resolveInfo: ResolveInfo): Boolean {
        if (resolveInfo.filter.hasAction(Intent.ACTION_VIEW)) {
            if (resolveInfo.filter.hasCategory(Intent.CATEGORY_BROWSABLE)) {
                // A null iterator means the filter declares no schemes at all.
                if (resolveInfo.filter.schemesIterator() == null) return false
                if (resolveInfo.filter.authoritiesIterator() != null) return false
                var hasHttp = false
                var hasHttps = false
                val iter =
                    resolveInfo.filter.schemesIterator()
                while (iter.hasNext()) {
                    val scheme = iter.next()
                    hasHttp = hasHttp or (SCHEME_HTTP == scheme)
                    hasHttps = hasHttps or (SCHEME_HTTPS == scheme)
                    // The scan stops as soon as both schemes have been seen.
                    if (hasHttp && hasHttps) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * A package counts as supporting Custom Tabs when it exposes a service for the Custom Tabs
     * service action.
     */
    private fun isSupportedCustomTab(pm: PackageManager, packageName: String): Boolean {
        val serviceIntent = Intent()
        serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
        serviceIntent.setPackage(packageName)
        return pm.resolveService(serviceIntent, 0) != null
    }

}
