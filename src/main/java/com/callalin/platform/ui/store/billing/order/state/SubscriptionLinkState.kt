/*
 * Links the subscription already issued (stampId) with the store's purchaseData by calling the
 * stamp subscriptionLink API. It then overwrites the transaction's userId and stampId with the
 * server's values. Both inputs must be non-empty before any request is sent. A response missing
 * either id, and any call failure, is thrown as a store error in the same way as the issue step.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class SubscriptionLinkState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to subscription link at stamp.")

        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData
        // If either value is empty, the whole transaction is logged for diagnosis and the step
        // fails without contacting the server.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            NUIStoreLog.e(
                Store.BILLING,
                "[purchase - failed] Parameter is invalid. stampId:${stampId}, purchaseData:${purchaseData}",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
            )

            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:${stampId}, purchaseData:${purchaseData}")
        }

        val request = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.SubscriptionLink(
                ticket = NUIStore.ticket,
                subscriptionId = stampId,
                purchaseData = purchaseData
            )
        )

        NXPStampApiService().subscriptionLink(request)
            .onSuccess { response ->
                NUIStoreLog.dd("[subscription link - success] response:${response}")

                // Both ids are validated before either is assigned, so a partial response cannot
                // update only one field.
                if (response.userId.isEmpty() || response.subscriptionId.isEmpty()) {
                    throw NUIStoreErrors.serverResponseInvalidError()
                }

                // The server's user id replaces whatever userId the transaction held before.
                transaction.userId = response.userId
                transaction.stampId = response.subscriptionId
            }
            .onFailure {
                // The failure is cast to NXPError, logged with its JSON form, and rethrown through
                // stampError.
                val error = it as NXPError
                NUIStoreLog.e(
                    Store.BILLING,
                    "[subscription link - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
                )

                throw NUIStoreErrors.stampError(error)
            }
    }
}
