/*
 * Turns the store vendor's subscription purchases into restore transactions, marks those the stamp
 * service already reports as active, and filters out completed payments for the current user.
 * createTransactions builds the mutable transaction objects. skipSubscriptionLinkWhenActivated
 * changes some of those same objects in place. deliveryCompletion reads their status and userId.
 * The methods share no state beyond params.
 */
package com.callalin.platform.ui.store.billing.restore

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIPromotionVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

/**
 * params supplies the userId that all three methods use, and the restore params attached to
 * purchases whose token is not a stamp id.
 */
internal class NUISubscriptionRestoreHelper(
    private val params: NUIRestoreParams,
) {

    // [구독 복구] 파트 담당 모듈
    companion object {
        // restoreToken 이 stampId 형식인지 확인 (현재 마켓 타입으로 끝나야 함)
        val regex = Regex("^s[0-9]{13}:[0-9a-zA-Z]{32}:${NUIStore.marketType}\$")
    }

    // 상점 구독 조회
    internal suspend fun createTransactions(): List<NUIStoreMutableTransaction> {
        var transactions = mutableListOf<NUIStoreMutableTransaction>()
        val vendor = NUIVendorHolder.get.vendor
        // A vendor without subscription support gets an empty list, and no query is made.
        if (vendor !is NUISubscriptionVendor) return transactions

        // A failed query also ends in an empty list instead of an exception.
        val purchases = vendor.querySubscriptions().getOrElse { return transactions }

        if (purchases.isNotEmpty()) {
            NUIStoreLog.i(
                Store.RESTORE,
                "callback querySubscriptions.",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreVendorPurchase to purchases.toString()),
            )
        }

        transactions = purchases.map { purchase ->
            val subscriptionId: String = purchase.restoreToken
            // The purchase links straight to a stamp only when all three checks pass: the vendor
            // reports no promotion type (a vendor that is not a promotion vendor also counts as
            // none), the token is non-empty, and the token matches regex. That means "s", 13
            // digits, a colon, 32 alphanumerics, a colon and the current market type.
            val resultTransaction = if (
                (vendor as? NUIPromotionVendor)
                    ?.getPromotionType(purchase) == null &&
                subscriptionId.isNotEmpty() &&
                regex.matches(subscriptionId)
            ) {
                NUIStoreMutableTransaction(
                    NUIStoreTransactionStatus.VendorPurchased,
                ).apply {
                    userId = params.userId
                    stampId = subscriptionId
                    vendorPurchase = purchase
                }.also {
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in createTransaction, Vendor Restore(subscriptionId).",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to it.toString()),
                    )
                }
            } else {
                // Any other purchase, including any promotion purchase, waits for recovery with
                // the full restore params, and its userId and stampId are not set here.
                NUIStoreMutableTransaction(
                    NUIStoreTransactionStatus.RecoverInitialized,
                ).apply {
                    restoreParams = params
                    vendorPurchase = purchase
                }.also {
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in createTransaction, Vendor Restore(unknown).",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to it.toString()),
                    )
                }
            }
            resultTransaction
        }.toMutableList()

        return transactions
    }

    // 서비스에 이미 연동된 구독은 해당 userId 로 Purchased 처리한다
    internal suspend fun skipSubscriptionLinkWhenActivated(
        transactions: List<NUIStoreMutableTransaction>,
    ) {
        if (transactions.isEmpty()) {
            return
        }

        val sdk = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Subscriptions(
                ticket = NUIStore.ticket,
                userId = params.userId,
            ),
        )

        val result = NXPStampApiService().subscriptions(sdk)

        // On failure no transaction is changed, and the error is only logged below.
        if (result.isSuccess) {
            val response = result.getOrThrow()
            NUIStoreLog.dd("[get subscriptions - success] response:$response")
            val activeSubscriptions = response.subscriptions

            for (activeSubscription in activeSubscriptions) {
                val subscriptionKey = activeSubscription.subscriptionKey
                // A transaction matches when the subscription key ends with
                // "packageName:originalId", for example a key ending in ":com.pkg:abc" for
                // originalId "abc". Only the first match is updated. The first active subscription
                // with no match ends the whole loop, so later subscriptions are never checked.
                transactions.firstOrNull {
                    !it.originalId.isNullOrEmpty() &&
                        subscriptionKey.endsWith(
                            "${NUIStore.packageName}:${it.originalId}",
                        )
                }?.apply {
                    // The userId comes from the service and may differ from params.userId.
                    userId = activeSubscription.userId
                    // Purchased transactions drop out of deliveryCompletion, which keeps only
                    // PaymentCompleted.
                    status = NUIStoreTransactionStatus.Purchased
                    servicePayload = activeSubscription.servicePayload
                    NUIStoreLog.i(
                        Store.RESTORE,
                        "in skipSubscriptionLinkWhenActivatedWithUserId, update vendor subscription.",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to toString()),
                    )
                } ?: break
            }
        }

        result.exceptionOrNull()?.run {
            val error = this as NXPError
            NUIStoreLog.e(
                Store.RESTORE,
                "[subscriptions - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()),
            )
        }
    }

    // 결제 완료 상태이면서 현재 userId 의 트랜잭션만 반환
    internal fun deliveryCompletion(
        transactions: List<NUIStoreMutableTransaction>,
    ): List<NUIStoreMutableTransaction> {
        // Builds a new list that holds the same transaction objects in their input order, and an
        // empty input gives an empty list.
        val notJoinedSubscriptions = mutableListOf<NUIStoreMutableTransaction>().apply {
            transactions.forEach {
                if (it.status == NUIStoreTransactionStatus.PaymentCompleted && it.userId == params.userId) {
                    add(it)
                }
            }
        }
        return notJoinedSubscriptions
    }
}
