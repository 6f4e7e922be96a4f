/*
 * Feeds Play Billing response codes into GoogleStoreErrorConverter.convertCode and checks the
 * store error it builds. For item-unavailable it also checks the description, failure reason and
 * recovery suggestion. The second test builds the same error through
 * NUIStoreErrors.googleStoreError with a reason of its own.
 */
package com.callalin.platform.ui.store.vendor.google.client

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.callalin.platform.ui.store.NUIGoogleStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Play Billing answers become the store errors a failed order carries.
 */
class GoogleStoreErrorConverterTest {

    /**
     * Wraps a bare response code in a BillingResult, the form convertCode takes.
     */
    private fun convert(code: Int) =
        GoogleStoreErrorConverter.convertCode(BillingResult.newBuilder().setResponseCode(code).build())

    @Test
    fun billingAnswersMapToStoreErrors() {
        val unavailable = convert(BillingResponseCode.ITEM_UNAVAILABLE)
        assertEquals(NUIGoogleStoreErrorCodeConstants.ItemUnavailable.rawValue, unavailable.code)
        assertEquals("Item unavailable in store.", unavailable.errorDescription)
        assertEquals("The product isn’t available.", unavailable.failureReason)
        assertEquals("Check product id.", unavailable.recoverySuggestion)

        // User cancel and already-owned map to the shared vendor error codes rather than to
        // Play-specific constants.
        assertEquals(NUIVendorErrorCodeConstants.PurchaseUserCancel.rawValue, convert(BillingResponseCode.USER_CANCELED).code)
        assertEquals(NUIVendorErrorCodeConstants.ItemNotConsumed.rawValue, convert(BillingResponseCode.ITEM_ALREADY_OWNED).code)
        // Timeouts and outages are one error to callers.
        assertEquals(convert(BillingResponseCode.SERVICE_UNAVAILABLE).code, convert(BillingResponseCode.SERVICE_TIMEOUT).code)
    }

    @Test
    fun callerReasonWinsOverTheDefault() {
        // The supplied reason replaces only failureReason. The description stays the
        // ItemUnavailable default.
        val error = NUIStoreErrors.googleStoreError(NUIGoogleStoreErrorCodeConstants.ItemUnavailable, "sku gone")
        assertEquals("sku gone", error.failureReason)
        assertEquals("Item unavailable in store.", error.errorDescription)
    }
}
