/*
 * Builds the ordered list of order states that NUIOrder.process runs for a transaction.
 * getRestoreList chooses by billing plan and current status, so a restore resumes after the steps
 * the status shows as done. getPaymentList chooses by the first payment product's type for a new
 * purchase. Each call builds a fresh list, and every state in it receives the same transaction
 * object.
 */
package com.callalin.platform.ui.store.billing.order

import android.app.Activity
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.order.state.IssueState
import com.callalin.platform.ui.store.billing.order.state.ProductInfoCheckState
import com.callalin.platform.ui.store.billing.order.state.PurchaseState
import com.callalin.platform.ui.store.billing.order.state.QuantityCheckState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionIssueState
import com.callalin.platform.ui.store.billing.order.state.SubscriptionLinkState
import com.callalin.platform.ui.store.billing.order.state.VendorCheckState
import com.callalin.platform.ui.store.billing.order.state.VendorConsumeState
import com.callalin.platform.ui.store.billing.order.state.VendorPurchaseState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIBillingPlan
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class NUIOrderStateFactory {
    companion object {
        /**
         * For subscriptions, the status shows how far an earlier run got. VendorPurchased resumes
         * at linking. Purchased only consumes, so it yields a single state. Any other status
         * re-checks with the vendor (flag true) and issues with the Restore type before linking
         * and consuming.
         */
        private fun getSubscriptionList(transaction: NUIStoreMutableTransaction) : List<NUIOrderState> {
            return when(transaction.status) {
                NUIStoreTransactionStatus.VendorPurchased -> listOf(
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction)
                )
                NUIStoreTransactionStatus.Purchased -> listOf(
                    VendorConsumeState(transaction)
                )
                else -> listOf(
                    VendorCheckState(transaction, true),
                    SubscriptionIssueState(transaction, NXPStampIssueType.Restore),
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction)
                )
            }
        }

        /**
         * There is no Purchased branch here, so a non-subscription in Purchased status gets the
         * full four-state list. VendorPurchased resumes at delivery with the Restore type.
         */
        private fun getPurchaseList(transaction: NUIStoreMutableTransaction) : List<NUIOrderState> {
            return when(transaction.status) {
                NUIStoreTransactionStatus.VendorPurchased -> listOf(
                    PurchaseState(transaction, NXPStampDeliveryType.Restore),
                    VendorConsumeState(transaction)
                )
                else -> listOf(
                    VendorCheckState(transaction, true),
                    IssueState(transaction, NXPStampIssueType.Restore),
                    PurchaseState(transaction, NXPStampDeliveryType.Restore),
                    VendorConsumeState(transaction)
                )
            }
        }

        fun getRestoreList(transaction: NUIStoreMutableTransaction) : List<NUIOrderState> {
            // Only Subscription uses the subscription list. Every other billing plan value uses
            // the purchase list.
            return when(transaction.billingPlanType) {
                NUIBillingPlan.Subscription -> getSubscriptionList(transaction)
                else -> getPurchaseList(transaction)
            }
        }

        /**
         * activity goes only to states that take it, VendorPurchaseState and QuantityCheckState.
         * viewDelegate goes only to QuantityCheckState.
         */
        fun getPaymentList(activity: Activity, transaction: NUIStoreMutableTransaction, viewDelegate: NUIStoreViewDelegate) : List<NUIOrderState> {
            // Only the first payment product decides the list. With none, the empty list makes
            // NUIOrder.process fail with an unknown order state error.
            val paymentProduct = transaction.paymentProducts.firstOrNull() ?: return listOf()

            // Any product type not named below, including Unknown, gets the longest list: six
            // states, starting with the product info and quantity checks.
            return when (paymentProduct.productType) {
                // Auto-renewable issues before the vendor purchase and links afterwards. It has no
                // PurchaseState delivery step.
                NUIProductType.AutoRenewable -> listOf(
                    SubscriptionIssueState(transaction),
                    VendorPurchaseState(transaction, activity),
                    SubscriptionLinkState(transaction),
                    VendorConsumeState(transaction)
                )

                // Non-consumable and non-renewable products skip the product info and quantity
                // checks. They issue and deliver with the Normal type around the vendor purchase.
                NUIProductType.NonConsumable, NUIProductType.NonRenewable -> listOf(
                    IssueState(transaction, NXPStampIssueType.Normal),
                    VendorPurchaseState(transaction, activity),
                    PurchaseState(transaction, NXPStampDeliveryType.Normal),
                    VendorConsumeState(transaction)
                )

                else -> listOf(
                    ProductInfoCheckState(transaction),
                    QuantityCheckState(transaction, activity, viewDelegate),
                    IssueState(transaction, NXPStampIssueType.Normal),
                    VendorPurchaseState(transaction, activity),
                    PurchaseState(transaction, NXPStampDeliveryType.Normal),
                    VendorConsumeState(transaction)
                )
            }
        }
    }
}
