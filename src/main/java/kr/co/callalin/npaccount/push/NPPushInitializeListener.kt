/*
 * Callback that gets the push initialization outcome through onResult.
 */
package kr.co.callalin.npaccount.push

interface NPPushInitializeListener {
    fun onResult(result: NPPushInitializeResult)
}
