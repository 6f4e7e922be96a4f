/*
 * Base fragment that holds a navigation controller, a progress controller and a result callback,
 * all cleared in onDestroy. Each result is delivered at most once: dispatchSuccessResult or
 * dispatchFailureResult calls the callback and then drops it. Later dispatches do nothing until
 * setFragmentCallback is called again.
 */
package com.callalin.platform.ui.base

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.interfaces.NUINavigation
import com.callalin.platform.ui.interfaces.NUIProgress
import com.callalin.platform.ui.model.NUIError

open class NUIFragment : Fragment() {

    protected lateinit var applicationContext: Context
        private set

    var navigationController: NUINavigation? = null
    private var progressController: NUIProgress? = null
    private var fragmentCallback: NUIFragmentCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // applicationContext can be read only after this runs; reading it earlier throws because
        // it is lateinit.
        applicationContext = activity.applicationContext
    }

    override fun onDestroy() {
        super.onDestroy()

        navigationController = null
        progressController = null
        fragmentCallback = null
    }

    protected fun dispatchSuccessResult(result: Any = Unit) {
        fragmentCallback?.onSuccess(result)
        fragmentCallback = null
    }

    protected fun dispatchFailureResult(
        code: Int,
        message: String,
        detail: String? = null,
    ) {
        // A null detail is passed to NUIError as an empty string.
        fragmentCallback?.onFailure(NUIError(code, message, detail.orEmpty()))
        fragmentCallback = null
    }

    protected fun getProgressController(): NUIProgress? = progressController

    fun setProgressController(progress: NUIProgress?) {
        progressController = progress
    }

    fun setFragmentCallback(callback: NUIFragmentCallback?) {
        fragmentCallback = callback
    }
}
