/*
 * Shows the web login page in a dialog and turns its final redirect into a token or a failure.
 * shouldOverrideUrlLoading checks each navigation. A URL under the watched view prefix ends the
 * flow, and all other URLs go to the base client. Each setter wraps its listener so that
 * releaseCallback clears all three listeners before the caller runs, which stops a second outcome
 * from being delivered.
 */
package kr.co.callalin.android.sns.beanfun

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.toy.android.ui.NPDialogBase
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase
import kr.co.callalin.toy.android.ui.board.NXPWebDialog

internal class NUIBeanfunLoginWebDialog : NXPWebDialog() {

    /**
     * 로그인 성공 시 콜백
     * @param accessToken 액세스 토큰
     * @param expiredAt 만료일
     */
    private var successListener: ((accessToken: String, expiredAt: String) -> Unit)? = null

    private var failListener: (() -> Unit)? = null

    fun setSuccessListener(listener: (accessToken: String, expiredAt: String) -> Unit) {
        successListener = { accessToken, expiredAt ->
            releaseCallback()
            listener(accessToken, expiredAt)
        }
    }

    fun setFailListener(listener: () -> Unit) {
        failListener = {
            releaseCallback()
            listener()
        }
    }

    fun setCloseListener(listener: () -> Unit) {
        // closeListener is inherited from the base dialog; wrapping it means closing also clears
        // the success and fail listeners.
        closeListener = NPCloseListener {
            releaseCallback()
            listener()
        }
    }

    override fun getDialogName(): String {
        return "NUIBeanfunLoginWebDialog"
    }

    override fun getWebViewClient(): WebViewClient {
        return object : NPWebDialogBase.NPWebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                ToyLog.dd("shouldOverrideUrlLoading: ${request?.url}")
                request?.url.toString().let {
                    return if (it.startsWith("https://galaxy.beanfun.com/webapi/view/")) {
                        // If "access_token" is absent from the URL, the login is reported as failed.
                        val tokenIndex = it.indexOf("access_token")
                        if (tokenIndex < 0) {
                            failListener?.invoke()
                            return true
                        }
                        // Cuts the URL at access_token so that only the parameters reach the
                        // parser. For example, "...?x=1&access_token=abc&expired_at=9" gives "abc"
                        // and "9".
                        val accessToken = it.substring(tokenIndex)
                        val params = NXPStringUtil.parseQueryString(accessToken)
                        // A missing parameter becomes an empty string, and the caller treats that
                        // as an invalid response.
                        successListener?.invoke(params["access_token"] ?: "", params["expired_at"] ?: "")
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, request)
                    }
                }
            }
        }
    }

    private fun releaseCallback() {
        successListener = null
        failListener = null
        closeListener = null
    }

    companion object {
        fun newInstance(activity: Activity?, webInfo: NXPWebInfo): NUIBeanfunLoginWebDialog {
            val dialog = NUIBeanfunLoginWebDialog()

            // The web info is stored as JSON under web_info, together with the theme and a
            // legacy-UI flag.
            Bundle().apply {
                putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity))
                putString("web_info", NXJsonUtil.toJsonString(webInfo))
                putBoolean("isLegacyUi", true)
            }.let {
                dialog.arguments = it
            }

            return dialog
        }
    }
}
