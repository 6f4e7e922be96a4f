package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult

/**
 * Callback that receives the user's consent state once it has been looked up.
 */
interface NXPUserConsentStateListener {
    /**
     * Deliver the result to the application.
     * @param result result object
     */
    fun onResult(result: NXPUserConsentStateResult)
}
