/*
 * Order step that asks the stamp server to issue a stamp for the transaction's first payment
 * product. It stores the returned stampId and encryptedUserId on the shared mutable transaction
 * for later steps; PurchaseState, for example, rejects an empty stampId. The request combines
 * global NUIStore settings with transaction data. Every failure path throws a store error, so
 * process returns normally only after a non-empty stampId has been saved.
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
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * Issue at stamp, to get stampId and encryptedUserId
 */
internal class IssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType,
) : NUIOrderState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Issued
    /**
     * A Restore issue prefixes the inherited name with "Recover", so a default name X becomes
     * RecoverX. Every other issue type keeps the default name.
     */
    override val stateName: String = when (issueType) {
        NXPStampIssueType.Restore -> "Recover${super.stateName}"
        else -> super.stateName
    }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to issue at stamp. issueType:$issueType")

        // Only the first product is used. An empty list throws a parameter error before any
        // network call is made.
        val product = transaction.paymentProducts.firstOrNull() ?: kotlin.run {
            throw NUIStoreErrors.billingParameterInvalidError("in IssueState, transaction.paymentProducts is empty.")
        }

        // productId and quantity both come from that single product, so entries after index 0 play
        // no part in this request.
        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Issue(
                ticket = NUIStore.ticket,
                clientId = NUIStore.clientId,
                packageName = NUIStore.packageName,
                userId = transaction.userId,
                userType = "toy",
                marketType = NUIStore.marketType,
                productId = product.productId,
                issueType = issueType.rawValue,
                gameMeta = transaction.meta,
                servicePayload = transaction.servicePayload,
                stampPayload = transaction.stampPayload,
                inflowPath = transaction.inflowPath,
                quantity = product.quantity,
                cartId = transaction.cartId
            )
        )

        val service = NXPStampApiService()
        service.issue(sdk).onSuccess { response ->
            NUIStoreLog.dd("[issue - success] response:$response")

            // An empty stampId counts as an invalid server response and is thrown before anything
            // is written, so the transaction keeps its earlier values.
            if (response.stampId.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }

            // encryptedUserId is copied without any check. Only stampId is validated.
            transaction.stampId = response.stampId
            transaction.encryptedUserId = response.encryptedUserId
        }.onFailure { error ->
            error as NXPError
            // The raw error is logged as JSON before it is wrapped, so the server's original
            // details are kept even though callers only see the stamp error.
            NUIStoreLog.e(
                Store.BILLING,
                message = "[issue - fail]",
                errorLogMap = mapOf(StoreError to error.toJsonString().toString())
            )

            throw NUIStoreErrors.stampError(error)
        }
    }
}
