package kr.co.callalin.npaccount.listener

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult

/**
 * Callback for the parental identity verification result, left out of generated documentation.
 */
@ExcludeFromDocs
interface NPVerifyParentalIdentityListener {
    /**
     * Deliver the result to the application.
     * @param result result object
     */
    fun onResult(result : NPVerifyParentalIdentityResult)
}
