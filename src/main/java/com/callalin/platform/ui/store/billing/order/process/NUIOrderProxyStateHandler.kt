/*
 * Wraps another handler so that, while a debug activity is set, each state step waits on a dialog
 * asking whether to continue. process builds a title from the state name, asks through
 * checkContinue, and then either marks the transaction Failed and throws or passes the state to
 * the wrapped handler. processFail skips the step once the transaction is already Failed.
 */
package com.callalin.platform.ui.store.billing.order.process

import android.app.AlertDialog
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.billing.order.state.isFailState
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 디버그용 handler proxy 클래스
 *
 * @param handler 실제 동작할 handler 객체
 */
internal class NUIOrderProxyStateHandler(private val handler: NUIOrderStateHandler) : NUIOrderStateHandler {

    override val transaction = handler.transaction

    override suspend fun process(state: NUIOrderState) {
        var debugTitle = state.stateName
        val isFailState = state.isFailState()
        // For a fail state with an error, the code is appended, so a state named X with error code
        // 5 shows "X(5)".
        if (isFailState) {
            transaction.error?.let {
                debugTitle += "(${it.code})"
            }
        }

        // Fail states get only a YES button, so they always continue. Answering NO sets Failed
        // before throwing, which makes later processFail calls do nothing.
        if (!checkContinue(debugTitle, isFailState.not())) {
            transaction.status = NUIStoreTransactionStatus.Failed
            throw NUIStoreErrors.billingInvalidTransactionStateError("force stop in debug mode.")
        }

        handler.process(state)
    }

    override suspend fun processFail(state: NUIOrderState) {
        if (transaction.status != NUIStoreTransactionStatus.Failed) {
            process(state)
        }
    }

    private suspend fun checkContinue(title: String, visibleNoButton: Boolean): Boolean {
        // Returns true without prompting when no debug activity is set.
        val activity = NUIStore.activityForDebug ?: return true

        return suspendCancellableCoroutine { continuation ->
            val builder = AlertDialog.Builder(activity).apply {
                setTitle(title)
                setMessage("Continue?")
                // Non-cancelable, so the coroutine resumes only through a button.
                setCancelable(false)
            }
            if (visibleNoButton) {
                builder.setNegativeButton("NO") { _, _ ->
                    continuation.resume(false)
                }
            }
            builder.setPositiveButton("YES") { _, _ ->
                continuation.resume(true)
            }.show()
        }
    }
}
