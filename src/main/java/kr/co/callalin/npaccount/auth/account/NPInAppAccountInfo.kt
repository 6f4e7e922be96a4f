/*
 * Immutable record describing one cached in-app account for callers.
 */
package kr.co.callalin.npaccount.auth.account

data class NPInAppAccountInfo(
    val guid: String,
    val npToken: String,
    val email: String,
    val maskedEmail: String,
    val loginType: Int,
    val platformUserID: String
)
