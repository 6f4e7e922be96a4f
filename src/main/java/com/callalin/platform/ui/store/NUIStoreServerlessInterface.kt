/*
 * Declares one suspending finish call keyed by a stamp token that returns a Result.
 */
package com.callalin.platform.ui.store

interface NUIStoreServerlessInterface {
    suspend fun finish(stampToken: String): Result<Any>
}
