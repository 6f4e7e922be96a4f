/*
 * Tells the server stamp API that a stamp token is finished, sending it with the current NUIStore
 * ticket, and reports the outcome as a Result<Unit>. Both outcomes are logged, and a server error
 * is wrapped into a store stamp error.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog

class NUIBillingServerlessHandler {
    suspend fun finish(stampToken: String): Result<Unit> {
        // An empty token fails fast with a parameter error, and no network call is made.
        if (stampToken.isEmpty()) {
            return Result.failure(NUIStoreErrors.billingParameterInvalidError("StampToken is empty."))
        }

        val response = NXPStampApiService().finish(
            api = NXPStampApi.Server(
                api = NXPStampApi.ServerApi.Finish(
                    ticket = NUIStore.ticket,
                    stampToken = stampToken
                )
            )
        )

        // Because fold is inline, the returns inside these lambdas exit finish itself, and fold's
        // own value is unused.
        response.fold(
            onSuccess = {
                NUIStoreLog.dd("[finish - success]")
                return Result.success(Unit)
            },

            onFailure = {
                val error = it as NXPError
                NUIStoreLog.e(Store.BILLING, "[finish - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
                return Result.failure(NUIStoreErrors.stampError(error))
            }
        )
    }
}
