/*
 * Contract for objects that build a user security info request body.
 */
package kr.co.callalin.npaccount.auth.request.model

/**
 * A body of the user security info request; each call builds a fresh map.
 */
interface UserSecurityInfoOptionalBodyInterface {
    fun getUserSecurityInfoBody(): HashMap<String, Any>
}
