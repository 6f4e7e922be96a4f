/*
 * Exercises NUIOrderStateFactory and NUIOrder. The factory maps a transaction's status and product
 * type to the ordered list of states to run. NUIOrder.process takes a builder for such a list,
 * runs the states in order, and turns any failure into a Failed transaction with an error. State
 * lists are compared by class only. process is driven with hand-made states from the state helper,
 * so each failure path can be forced.
 */
package com.callalin.platform.ui.store.billing.order

import android.app.Activity
import android.app.Application
import com.callalin.platform.ui.store.NUIBillingErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreErrors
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
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Which states an order runs through, and how a failing order ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIOrderTest {

    /**
     * Answers both quantity dialogs at once: the selection dialog returns 1 and the caution dialog
     * succeeds.
     */
    private val viewDelegate = object : NUIStoreViewDelegate {
        override suspend fun showMultiQuantitySelectionDialog(activity: Activity, maxQuantity: Int) = Result.success(1)
        override suspend fun showMultiQuantityPaymentCautionDialog(activity: Activity, maxQuantity: Int) = Result.success<Any>(Unit)
    }

    /**
     * Builds a transaction in the given status with one product, item.1, and takes the billing
     * plan from that product type's plan, so plan and type always agree.
     */
    private fun transaction(status: NUIStoreTransactionStatus, type: NUIProductType) =
        NUIStoreMutableTransaction(status).apply {
            addPaymentProduct(NUIPaymentProduct("item.1", productType = type))
            billingPlanType = type.plan
        }

    /**
     * States are compared by class, because each list holds new instances.
     */
    private fun List<NUIOrderState>.names() = map { it.javaClass }

    @Test
    fun paymentStatesFollowTheProductType() {
        // The activity is only built, not set up, so it is never created. The factory only
        // receives it.
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        val consumable = NUIOrderStateFactory.getPaymentList(activity, transaction(NUIStoreTransactionStatus.Initialized, NUIProductType.Consumable), viewDelegate)
        assertEquals(
            listOf(ProductInfoCheckState::class.java, QuantityCheckState::class.java, IssueState::class.java,
                VendorPurchaseState::class.java, PurchaseState::class.java, VendorConsumeState::class.java),
            consumable.names()
        )

        // AutoRenewable replaces the product, quantity and issue steps with a subscription issue,
        // and replaces the purchase step with a subscription link. It still ends with vendor
        // consume.
        val subscription = NUIOrderStateFactory.getPaymentList(activity, transaction(NUIStoreTransactionStatus.Initialized, NUIProductType.AutoRenewable), viewDelegate)
        assertEquals(
            listOf(SubscriptionIssueState::class.java, VendorPurchaseState::class.java,
                SubscriptionLinkState::class.java, VendorConsumeState::class.java),
            subscription.names()
        )

        // Without a product there is no flow at all.
        assertTrue(NUIOrderStateFactory.getPaymentList(activity, NUIStoreMutableTransaction(NUIStoreTransactionStatus.Initialized), viewDelegate).isEmpty())
    }

    @Test
    fun restoreResumesAfterTheVendorPurchase() {
        // A transaction already at VendorPurchased skips every step up to and including the vendor
        // purchase, and resumes at PurchaseState.
        val purchase = transaction(NUIStoreTransactionStatus.VendorPurchased, NUIProductType.Consumable)
        assertEquals(listOf(PurchaseState::class.java, VendorConsumeState::class.java),
            NUIOrderStateFactory.getRestoreList(purchase).names())

        val subscription = transaction(NUIStoreTransactionStatus.VendorPurchased, NUIProductType.AutoRenewable)
        // The helper sets this plan from AutoRenewable, and the restore list then follows the
        // subscription path.
        assertEquals(NUIBillingPlan.Subscription, subscription.billingPlanType)
        assertEquals(listOf(SubscriptionLinkState::class.java, VendorConsumeState::class.java),
            NUIOrderStateFactory.getRestoreList(subscription).names())

        // An unknown restore starts again from the vendor check.
        val unknown = transaction(NUIStoreTransactionStatus.RecoverInitialized, NUIProductType.Consumable)
        assertEquals(listOf(VendorCheckState::class.java, IssueState::class.java, PurchaseState::class.java, VendorConsumeState::class.java),
            NUIOrderStateFactory.getRestoreList(unknown).names())
    }

    /**
     * runBlocking lets the test call the suspending process directly and inspect the transaction
     * once it returns.
     */
    @Test
    fun failingOrdersEndInTheFailStateWithAnError() = runBlocking {
        // No state for this transaction: the order reports an unknown order state.
        val empty = transaction(NUIStoreTransactionStatus.RecoverInitialized, NUIProductType.Consumable)
        NUIOrder(empty).process { listOf() }
        assertEquals(NUIStoreTransactionStatus.Failed, empty.status)
        assertEquals(NUIBillingErrorCodeConstants.UnknownOrderState.rawValue, empty.error?.code)

        // A state that fails with a store error keeps its error; later states do not run.
        val failing = transaction(NUIStoreTransactionStatus.RecoverInitialized, NUIProductType.Consumable)
        // Records which state bodies ran, to show that the second state never starts after the
        // first one throws.
        val ran = mutableListOf<String>()
        val storeError = NUIStoreErrors.billingParameterInvalidError("broken")
        NUIOrder(failing).process {
            listOf(
                state(failing, NUIStoreTransactionStatus.Issued) { ran += "issue"; throw storeError },
                state(failing, NUIStoreTransactionStatus.Purchased) { ran += "purchase" },
            )
        }
        assertEquals(listOf("issue"), ran)
        assertEquals(NUIStoreTransactionStatus.Failed, failing.status)
        // The very same error object ends up on the transaction, so process keeps a thrown store
        // error as it is.
        assertEquals(storeError, failing.error)

        // Any other throwable still fails the order, with the invalid-fail-state error.
        val crashing = transaction(NUIStoreTransactionStatus.RecoverInitialized, NUIProductType.Consumable)
        // error() throws an IllegalStateException rather than a store error, and process maps that
        // to InvalidFailState.
        NUIOrder(crashing).process { listOf(state(crashing, NUIStoreTransactionStatus.Issued) { error("boom") }) }
        assertEquals(NUIStoreTransactionStatus.Failed, crashing.status)
        assertEquals(NUIBillingErrorCodeConstants.InvalidFailState.rawValue, crashing.error?.code)
    }

    /**
     * A minimal state that reports the given transaction and the status it moves to. Its process
     * runs block, so throwing from block is how a test makes the state fail.
     */
    private fun state(tx: NUIStoreMutableTransaction, next: NUIStoreTransactionStatus, block: () -> Unit) =
        object : NUIOrderState {
            override val transaction = tx
            override val status = next
            override suspend fun process() = block()
        }
}
