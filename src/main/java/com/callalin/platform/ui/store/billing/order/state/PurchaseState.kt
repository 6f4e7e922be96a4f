/*
 * Order step that sends the store's purchaseData, together with the stampId from the issue step,
 * to the stamp server and stores the returned stampToken on the transaction. Both inputs are
 * checked first, so this step must run after issue and after purchaseData has been filled. For a
 * set of stamp error codes that reject the receipt, it calls handleForceConsume with the
 * transaction's vendorToken before throwing. Every failure still ends with a thrown store error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreError
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey.StoreTransaction
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIForceConsumeState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * Purchase at stamp, with purchaseData, to get stampToken
 */
internal class PurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    private val deliveryType: NXPStampDeliveryType
) : NUIOrderState, NUIForceConsumeState {
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at stamp.")

        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData

        // Both values must be non-empty. For example, if stampId is empty because issue never ran,
        // the step logs the whole transaction and throws a parameter error without making any
        // network call.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            val errorMessage = "Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData"
            NUIStoreLog.e(
                Store.BILLING,
                message = "[purchase - failed] $errorMessage",
                errorLogMap = mapOf(StoreTransaction to transaction.toString()),
            )

            throw NUIStoreErrors.billingParameterInvalidError(errorMessage)
        }

        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Purchase(
                ticket = NUIStore.ticket,
                stampId = stampId,
                purchaseData = purchaseData,
                deliveryType = deliveryType.rawValue
            )
        )

        val service = NXPStampApiService()
        service.purchase(sdk).onSuccess { response ->
            NUIStoreLog.dd("[purchase - success] response:$response")

            // An empty stampToken is treated as an invalid server response rather than being
            // stored, so transaction.stampToken keeps its earlier value.
            if (response.stampToken.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }

            transaction.stampToken = response.stampToken
        }.onFailure { error ->
            error as NXPError
            NUIStoreLog.e(
                Store.BILLING,
                message = "[purchase - fail]",
                errorLogMap = mapOf(StoreError to error.toJsonString().toString())
            )

            // Only these five codes lead to force consume. Any other error code falls straight
            // through to the throw below.
            when (error.errorCode) {
                NXPStampErrorCodeConstants.AlreadyConsumedReceipt.rawValue,
                NXPStampErrorCodeConstants.PurchaseCanceled.rawValue,
                NXPStampErrorCodeConstants.InvalidTransactionFlow.rawValue,
                NXPStampErrorCodeConstants.ExceedLimitPurchase.rawValue,
                NXPStampErrorCodeConstants.RefundCompleted.rawValue -> {
                    NUIStoreLog.e(
                        Store.BILLING,
                        message = "Receipt is invalid. force consume.",
                        errorLogMap = mapOf(StoreTransaction to transaction.toString()),
                    )

                    // Force consume is given the vendor token, not the stampId or stampToken from
                    // the stamp server.
                    val vendorToken = transaction.vendorToken;
                    handleForceConsume(vendorToken)
                }
            }

            // This runs for every failure code, including after a force consume, so the purchase
            // step always ends in an error once the server call has failed.
            throw NUIStoreErrors.stampError(error)
        }
    }
}
