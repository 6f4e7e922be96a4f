/*
 * Holds three integer usage flags; each check method treats only the value 1 as enabled, so 0, 2
 * or negatives all read as disabled.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

// 1 means enabled
data class NXPMethinksUsage(
    val useStreaming: Int,
    val useSurvey: Int,
    val useScreenshot: Int
) {
    fun canScreenshot() = useScreenshot == 1

    fun canStreaming() = useStreaming == 1

    fun canSurvey() = useSurvey == 1
}
