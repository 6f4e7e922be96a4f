package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NPInitCartResult

/**
 * Callback that receives the outcome of cart initialization as an NPInitCartResult.
 */
interface NXPInitCartListener {
    /**
     * Deliver the result to the application.
     * @param result result object
     */
    fun onResult(result : NPInitCartResult)
}
