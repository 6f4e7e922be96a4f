package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult

/**
 * Callback through which livestream events and SDK-target stream events reach the application.
 */
public interface NPLivestreamEventListener {
    /**
     * Deliver the result to the application.
     * @param result result object
     */
    public fun onResult(result: NPLivestreamEventResult)
}
