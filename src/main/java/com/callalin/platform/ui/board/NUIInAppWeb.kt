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
     * Holds only the latest action, with IDLE to start. Collectors see the current value rather
     * than every past one.
     */
    internal val screenActionFlow = MutableStateFlow<NUIINAppWebScreenAction>(NUIINAppWebScreenAction.IDLE)

    var webSettings: NUIWebSettings = NUIWebSettings()
        set(value) {
            field = value
            // Every assignment publishes the new settings as a SETTING action.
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
        // The fragment is added inside this coroutine, so the caller returns before the
        // transaction is committed.
        scope.launch {
            NUIInAppWebFragment.newInstance(this@NUIInAppWeb).also {
                activity.fragmentManager.beginTransaction()
                    .add(android.R.id.content, it, webSettings.tag)
                    .commit()
            }
            this@NUIInAppWeb.request = request
            screenActionFlow.value = NUIINAppWebScreenAction.LOAD(request)
        }
    }

    fun load(url: String) {
        // Changes the url on the existing request object instead of creating a new one. Anything
        // still holding the old request sees the new url.
        val request = this.request.also {
            it.url = url
        }
        load(request)
    }

    fun load(request: NUIWebURLRequest) {
        this.request = request
    }

    var request: NUIWebURLRequest = NUIWebURLRequest("about:blank")
        set(value) {
            field = value
            // Every assignment publishes a LOAD action. Both load overloads depend on this setter
            // to reach the screen.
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
