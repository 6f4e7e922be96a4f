/*
 * Holds the email and member ID of a user whose sign-up is still pending.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

data class NUIPendingSignUpUser(
    val email: String,
    val memberID: String
)
