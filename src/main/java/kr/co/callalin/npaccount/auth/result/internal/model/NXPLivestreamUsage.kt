/*
 * Immutable holder for a single integer usage value, useIM.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLivestreamUsage(
    val useIM: Int
)
