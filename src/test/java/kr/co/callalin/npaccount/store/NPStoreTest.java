/*
 * Drives NPStore's three entry points with the session user cleared and checks that every callback
 * has already run, with the auth-not-valid code, by the time its call returns.
 * NXPService.getInstance is called first so that the SDK counts as started, and the user is
 * cleared before any store call, so those two lines must stay ahead of the calls. Each callback
 * writes into its own slot of a shared array, which the loop and the tag checks then read back.
 */
package kr.co.callalin.npaccount.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import com.callalin.core.session.NXToySessionManager;
import kr.co.callalin.npaccount.services.NXPService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlin.Unit;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;

/** Purchases belong to a signed-in user: without one the store is never asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPStoreTest {

    @Test
    public void aSignedOutUserIsRefusedAtOnceForPurchasesAndRestores() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK has started (as after NPAccount.initialize), and nobody is signed in.
        NXPService.getInstance();
        // Passing null removes the signed-in user, which is the refusal this test depends on.
        // There is no teardown, so the session stays empty when the test ends.
        NXToySessionManager.getInstance().onUpdateUser(null);
        // One slot per call: 0 for checkPurchasableItem, 1 for requestPayment, 2 for restore. A
        // slot still null at the loop means that callback never ran, and assertNotNull reports it.
        NXToyResult[] results = new NXToyResult[3];

        new NPStore().checkPurchasableItem("gem_100", result -> { results[0] = result; return Unit.INSTANCE; });
        new NPStore().requestPayment(activity, new NXPPaymentInfo("gem_100"), result -> { results[1] = result; return Unit.INSTANCE; });
        new NPStore().restore(activity, new NXPRestoreInfo(), true, result -> { results[2] = result; return Unit.INSTANCE; });

        // Nothing is awaited, so each refusal must be delivered before its call returns.
        for (NXToyResult result : results) {
            assertNotNull(result);
            assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.errorCode);
        }
        // Only the payment and restore tags are checked; the tag in slot 0 is not asserted.
        assertEquals(NXToyRequestTag.BillingPayment.getValue(), results[1].requestTag);
        assertEquals(NXToyRequestTag.BillingRestore.getValue(), results[2].requestTag);
    }
}
