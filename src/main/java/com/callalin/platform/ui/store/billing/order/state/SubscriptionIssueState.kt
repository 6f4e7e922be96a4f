/*
 * Issues a subscription at the stamp service for the transaction's first payment product. The
 * request is built from NUIStore values and transaction fields. On success the returned
 * subscription id and encrypted user id are stored on the shared transaction;
 * SubscriptionLinkState later needs that stampId to be non-empty. A response without a
 * subscription id and any call failure both become store errors thrown out of process. The issue
 * type is sent to the server and also renames the state when it is Restore.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class SubscriptionIssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType = NXPStampIssueType.Normal
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Issued
    /**
     * A Restore issue reports its stateName with a "Recover" prefix; every other issue type keeps
     * the inherited name.
     */
    override val stateName: String = if (issueType == NXPStampIssueType.Restore) {
        "Recover${super.stateName}"
    } else {
        super.stateName
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to subscription issue at stamp. issueType:${issueType}")

        // An empty product list fails here, before any network call is made.
        val paymentProduct = transaction.paymentProducts.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in SubscriptionIssueState, transaction.paymentProducts is empty.")

        val request = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.SubscriptionIssue(
                ticket = NUIStore.ticket,
                clientId = NUIStore.clientId,
                packageName = NUIStore.packageName,
                userId = transaction.userId,
                userType = "toy",
                marketType = NUIStore.marketType,
                productId = paymentProduct.productId,
                issueType = issueType.rawValue,
                gameMeta = transaction.meta,
                servicePayload = transaction.servicePayload,
                stampPayload = transaction.stampPayload
            )
        )

        // Exceptions thrown inside onSuccess or onFailure leave process, so the caller sees the
        // failure as an error from this state.
        NXPStampApiService().subscriptionIssue(request)
            .onSuccess { response ->
                NUIStoreLog.dd("[subscription issue - success] response:${response}")

                // The subscription id is checked before any field is assigned, so an invalid
                // response leaves the transaction unchanged.
                if (response.subscriptionId.isEmpty()) {
                    throw NUIStoreErrors.serverResponseInvalidError()
                }

                transaction.stampId = response.subscriptionId
                transaction.encryptedUserId = response.encryptedUserId
            }
            .onFailure {
                // The failure is assumed to be an NXPError. It is logged as JSON and then wrapped
                // by stampError.
                val error = it as NXPError
                NUIStoreLog.e(
                    Store.BILLING,
                    "[subscription issue - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
                )

                throw NUIStoreErrors.stampError(error)
            }
    }
}
