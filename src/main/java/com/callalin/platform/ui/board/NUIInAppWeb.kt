/*
 * Drives an in-app web screen by publishing actions into a state flow instead of touching the web
 * view directly. show adds an NUIInAppWebFragment that is handed this object, then publishes the
 * first LOAD. Later load, close, goBack and setter calls each replace the flow's current action.
 * Because a state flow keeps only its latest value, an action overwritten before it is collected
 * is never seen.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import androidx.annotation.UiThread
import com.callalin.platform.ui.web.NUIInAppWebFragment
import com.callalin.platform.ui.web.NUIWebSettings
import com.callalin.platform.ui.web.NUIWebURLRequest
import com.callalin.platform.ui.web.interfaces.NUIWebViewListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NUIInAppWeb {

    /**
     * Starts as IDLE, and setting a value equal to the current one emits nothing, so a second
     * CLOSE or GO_BACK in a row is not re-delivered.
     */
    internal val screenActionFlow = MutableStateFlow<NUIINAppWebScreenAction>(NUIINAppWebScreenAction.IDLE)

    var webSettings: NUIWebSettings = NUIWebSettings()
        set(value) {
            field = value
            // Every assignment, even of the same settings object, replaces the current action with
            // SETTING.
            screenActionFlow.value = NUIINAppWebScreenAction.SETTING(value)
        }

    var closeListener: (() -> Unit)? = null

    var canGoBack = false

    @UiThread
    fun show(activity: Activity, url: String) {
        val request = NUIWebURLRequest(url)
        show(activity, request)
    }

    @UiThread
    fun show(activity: Activity, request: NUIWebURLRequest) {
        val scope = MainScope()
        // commit() only schedules the transaction, so the fragment attaches after LOAD is already
        // the flow's current value and reads it on collection.
        scope.launch {
            NUIInAppWebFragment.newInstance(this@NUIInAppWeb).also {
                // The fragment is placed over the activity's content view and tagged with
                // webSettings.tag, so those settings should be set before show.
                activity.fragmentManager.beginTransaction()
                    .add(android.R.id.content, it, webSettings.tag)
                    .commit()
            }
            this@NUIInAppWeb.request = request
            screenActionFlow.value = NUIINAppWebScreenAction.LOAD(request)
        }
    }

    fun load(url: String) {
        // Creates a new request object for the url, carrying over the current request's headers,
        // scheme actions and link URLs, so the published LOAD action differs from the current one.
        val request = NUIWebURLRequest(url).also {
            it.requestHeader = this.request.requestHeader
            it.schemeActions.putAll(this.request.schemeActions)
            it.webLinkURLs.addAll(this.request.webLinkURLs)
            it.inAppWebLinkURLs.addAll(this.request.inAppWebLinkURLs)
        }
        // Goes through the request setter, which publishes the LOAD action.
        load(request)
    }

    fun load(request: NUIWebURLRequest) {
        this.request = request
    }

    /**
     * Until show or load assigns a request, load(url) copies its headers and link lists from this
     * blank request.
     */
    var request: NUIWebURLRequest = NUIWebURLRequest("about:blank")
        set(value) {
            field = value
            screenActionFlow.value = NUIINAppWebScreenAction.LOAD(value)
        }

    fun close() {
        screenActionFlow.value = NUIINAppWebScreenAction.CLOSE
    }

    fun goBack() {
        screenActionFlow.value = NUIINAppWebScreenAction.GO_BACK
    }

    fun canGoBack(): Boolean = canGoBack

    var webViewListener: NUIWebViewListener? = null
}
