/*
 * Callback interface whose implementer receives an NXPToyWebResult through onResult.
 */
package kr.co.callalin.npaccount.web.listener

import kr.co.callalin.npaccount.web.result.NXPToyWebResult

interface GSWebListener {

    fun onResult(result: NXPToyWebResult)
}
