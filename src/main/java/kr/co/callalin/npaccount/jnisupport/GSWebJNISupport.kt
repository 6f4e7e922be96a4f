/*
 * Adapts calls that carry a nullable GSInAppWeb and JSON strings into calls on that web object.
 * The object holds no state of its own. Each call with a null web does nothing, and the queries
 * then return defaults. Incoming JSON is parsed with NXPJsonUtil inside runCatching, so malformed
 * input never throws to the caller. Instead it falls back to a default GSInAppWeb or an
 * "about:blank" request. The create call yields the web object that the remaining calls take as
 * their first argument.
 */
package kr.co.callalin.npaccount.jnisupport

import android.app.Activity
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.GSInAppWeb
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.NXPWebSettings
import kr.co.callalin.npaccount.web.listener.GSWebListener

internal object GSWebJNISupport {

    /**
     * An empty string or unparseable JSON gives a GSInAppWeb built with no arguments. Otherwise
     * the margins and tag come from the parsed settings.
     */
    fun create(webSettingsStr: String): GSInAppWeb {
        val webSettings = runCatching {
            val settings = if (webSettingsStr.isNotEmpty()) {
                NXPJsonUtil.fromObject<NXPWebSettings>(webSettingsStr)
            } else {
                null
            }
            return@runCatching settings
        }.getOrElse {
            return@getOrElse null
        }

        return if (webSettings != null) {
            GSInAppWeb(webSettings.margins, webSettings.tag)
        } else {
            GSInAppWeb()
        }
    }

    /**
     * The callback is registered even when the listener is null, and results are then dropped. The
     * two listener setters that follow work the same way.
     */
    fun setOnStartedLoadingListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnStartedLoadingListener { result ->
            listener?.onResult(result)
        }
    }

    fun setOnFinishedLoadingListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnFinishedLoadingListener { result ->
            listener?.onResult(result)
        }
    }

    fun setOnReceivedErrorListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnReceivedErrorListener { result ->
            listener?.onResult(result)
        }
    }

    /**
     * The listener is passed straight through, null included, with no wrapping.
     */
    fun setCloseListener(web: GSInAppWeb?, listener: NPCloseListener?) {
        web?.setOnCloseListener(listener)
    }

    /**
     * Both an omitted url and an explicit null open "about:blank".
     */
    fun showWithUrl(web: GSInAppWeb?, activity: Activity, url: String? = "about:blank") {
        web?.showWithRequest(activity, GSInAppWebRequestInfo(url ?: "about:blank"))
    }

    fun showWithRequest(
        web: GSInAppWeb?,
        activity: Activity,
        requestString: String?,
        listener: NXPWebSchemeActionListener?
    ) {
        // A null or empty string, or any parse failure, leaves the request null, so "about:blank"
        // is shown instead.
        val request = runCatching {

            val request = if (!requestString.isNullOrEmpty()) {
                NXPJsonUtil.fromObject<GSInAppWebRequestInfo>(requestString)
            } else {
                null
            }

            // Each scheme action is given a callback that forwards its scheme and data to the
            // listener. With no listener, the entries are left untouched.
            request?.schemeActions?.also { schemeActions ->
                for (entity in schemeActions) {
                    if (null != listener) {
                        entity.setValue { scheme: String, schemeData: String ->
                            listener.actionPerformed(scheme, schemeData)
                        }
                    }
                }
            }

            return@runCatching request
        }.getOrElse {
            return@getOrElse null
        }

        web?.showWithRequest(activity, request ?: GSInAppWebRequestInfo("about:blank"))
    }

    private fun GSInAppWeb.showWithRequest(activity: Activity, request: GSInAppWebRequestInfo) {
        show(activity, request)
    }

    /**
     * A null url becomes an empty string here, unlike showWithUrl, which uses "about:blank".
     */
    fun loadUrl(web: GSInAppWeb?, url: String? = "") {
        web?.loadWithRequest(GSInAppWebRequestInfo(url ?: ""))
    }

    fun loadRequest(
        web: GSInAppWeb?,
        requestString: String? = "{}",
        listener: NXPWebSchemeActionListener? = null
    ) {
        val request = runCatching {
            // Only null skips parsing. An empty string is still handed to the parser, and if that
            // throws, the load falls back to "about:blank".
            val request = requestString?.let {
                NXPJsonUtil.fromObject<GSInAppWebRequestInfo>(it)
            }

            request?.schemeActions?.also { schemeActions ->
                for (entity in schemeActions) {
                    if (null != listener) {
                        entity.setValue { scheme: String, schemeData: String ->
                            listener.actionPerformed(scheme, schemeData)
                        }
                    }
                }
            }

            return@runCatching request
        }.getOrElse {
            return@getOrElse null
        }

        web?.loadWithRequest(request ?: GSInAppWebRequestInfo("about:blank"))
    }

    /**
     * Only the margins are applied, and the tag in the JSON is ignored. A null parse result trips
     * the non-null assertion, which runCatching swallows, so the margins stay unchanged.
     */
    fun setWebSettings(web: GSInAppWeb?, settingsStr: String?) {
        web ?: return
        runCatching {
            val settings = NXPJsonUtil.fromObject<NXPWebSettings>(settingsStr.orEmptyJsonString())!!

            web.marginSetting = settings.margins
        }
    }

    private fun GSInAppWeb.loadWithRequest(request: GSInAppWebRequestInfo) {
        load(request)
    }

    fun close(web: GSInAppWeb?) {
        web?.close()
    }

    /**
     * Serialises the current margins and tag. It returns "{}" for a null web or a serialisation
     * failure.
     */
    fun getWebSettings(web: GSInAppWeb?): String {
        web ?: return "{}"
        return runCatching {
            val settings = NXPWebSettings()
            settings.margins = web.marginSetting
            settings.tag = web.tag

            return@runCatching NXPJsonUtil.toJsonString(settings).orEmptyJsonString()
        }.getOrElse {
            return@getOrElse "{}"
        }
    }

    /**
     * Reports false when there is no web object.
     */
    fun canGoBack(web: GSInAppWeb?): Boolean {
        return web?.canGoBack() ?: false
    }

    fun goBack(web: GSInAppWeb?) {
        web?.goBack()
    }
}
