/*
 * Wraps an NUIInAppWeb and turns its loading, error and close callbacks into NXPToyWebResult and
 * NXToyCloseResult objects tagged with the InAppWebView request tag. The constructor builds the
 * web settings from the margins and tag, then installs one listener that reads the three listener
 * fields each time an event fires. Because of this, the setters work whether they are called
 * before or after show. GSInAppWebRequestInfo is converted into an NUIWebURLRequest for show and
 * load, and each write to marginSetting rebuilds the settings.
 */
package kr.co.callalin.npaccount.web

import android.app.Activity
import android.graphics.Rect
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.platform.ui.board.NUIInAppWeb
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.result.NXPToyWebResult

class GSInAppWeb @JvmOverloads constructor(
    marginSetting: Rect = Rect(0, 0, 0, 0),
    val tag: String = "DefaultWeb"
) {
    private val nuiInAppWeb: NUIInAppWeb

    /**
     * A null value means the matching event is ignored; the field is read when the event fires, so
     * a new setter call affects the next event.
     */
    private var startedLoadingListener: ((NXPToyWebResult) -> Unit)? = null
    private var finishedLoadingListener: ((NXPToyWebResult) -> Unit)? = null
    private var receivedErrorListener: ((NXPToyWebResult) -> Unit)? = null

    init {
        nuiInAppWeb = NUIInAppWeb()
        nuiInAppWeb.webSettings = NUIWebSettings(marginSetting, tag)
        setWebListener(nuiInAppWeb)
    }

    private fun setWebListener(inappWeb: NUIInAppWeb) {

        inappWeb.webViewListener = object : NUIWebViewListener {

            override fun onStartedLoading(url: String?) {
                // Each event gets a fresh result, with only url and requestTag set.
                startedLoadingListener?.let {
                    val result = NXPToyWebResult()
                    result.result.url = url
                    result.requestTag = NXToyRequestTag.InAppWebView.value
                    it(result)
                }
            }

            override fun onFinishedLoading(url: String?) {
                finishedLoadingListener?.let {
                    val result = NXPToyWebResult()
                    result.result.url = url
                    result.requestTag = NXToyRequestTag.InAppWebView.value
                    it(result)
                }
            }

            // A null error becomes code 0 with an empty message and detail.
            override fun onReceivedError(url: String?, result: NUIError?) {
                receivedErrorListener?.let {
                    with(result) {
                        val toyError = NXPToyWebResult(
                            this?.code ?: 0,
                            this?.message ?: "",
                            this?.detail ?: "",
                            NXToyRequestTag.InAppWebView.value
                        )
                        toyError.result.url = url
                        it.invoke(toyError)
                    }
                }

            }
        }
    }

    /**
     * Each call replaces the close callback; passing null installs a callback that does nothing.
     * The result's screenName is this instance's tag.
     */
    fun setOnCloseListener(listener: NPCloseListener?) {
        nuiInAppWeb.closeListener = {
            listener?.let {
                val result = NXToyCloseResult()
                result.screenName = tag
                result.requestTag = NXToyRequestTag.InAppWebView.value
                it.onClose(result)
            }
        }
    }

    fun show(activity: Activity, url: String) {
        nuiInAppWeb.show(activity, url)
    }

    fun show(activity: Activity, request: GSInAppWebRequestInfo) {
        nuiInAppWeb.show(activity, request.toNuiWebUrlRequest())
    }

    /**
     * Wraps the bare URL in a request with an empty header map, no scheme actions and no link
     * URLs.
     */
    fun load(url: String) {
        load(
            request = GSInAppWebRequestInfo(url)
        )
    }

    fun load(request: GSInAppWebRequestInfo) {
        nuiInAppWeb.load(request.toNuiWebUrlRequest())
    }

    /**
     * Passes the header map reference through as is, and wraps each scheme action so that it
     * forwards the parsed URL and data. It then registers every web and in-app link URL in list
     * order.
     */
    private fun GSInAppWebRequestInfo.toNuiWebUrlRequest(): NUIWebURLRequest =
        NUIWebURLRequest(this.url).also { nuiWebUrlRequest ->
            // request header 적용
            nuiWebUrlRequest.requestHeader = this.requestHeader
            // scheme action 적용
            this.schemeActions.forEach { (scheme, action) ->
                nuiWebUrlRequest.putSchemeAction(scheme) { parsedUrl, data ->
                    action.invoke(parsedUrl, data)
                }
            }
            // web link url 적용
            this.webLinkURLs.forEach {
                nuiWebUrlRequest.addWebLinkURL(it)
            }
            // inAppWeb link url 적용
            this.inAppWebLinkURLs.forEach {
                nuiWebUrlRequest.addInAppWebLinkURL(it)
            }
        }

    fun canGoBack(): Boolean = nuiInAppWeb.canGoBack()

    fun goBack() {
        nuiInAppWeb.goBack()
    }

    fun close() {
        nuiInAppWeb.close()
    }

    /**
     * Each write replaces the whole settings object and keeps the same tag; a read returns the
     * current settings' margins.
     */
    var marginSetting: Rect
        get() {
            return nuiInAppWeb.webSettings.margins
        }
        set(newSetting) {
            nuiInAppWeb.webSettings = NUIWebSettings(newSetting, tag)
        }

    fun setOnFinishedLoadingListener(listener: ((NXPToyWebResult) -> Unit)?) {
        this.finishedLoadingListener = listener
    }

    fun setOnReceivedErrorListener(listener: ((NXPToyWebResult) -> Unit)?) {
        this.receivedErrorListener = listener
    }

    fun setOnStartedLoadingListener(listener: ((NXPToyWebResult) -> Unit)?) {
        this.startedLoadingListener = listener
    }
}
