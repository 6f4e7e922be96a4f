/*
 * Runs a simulated store payment and reports it to an NPListener as a billing result. Both public
 * entry points lead to simulatePayment, differing only in the promo flag. simulatePayment builds a
 * callback that converts the returned Transaction into an NXToyBillingResult, lifts any
 * transaction error onto the result's top-level fields and tags it as a BillingPayment request.
 * When the store is not yet initialized, it is initialized first through NXPBilling, and an
 * initialization error is reported instead of paying. A null listener means results are only
 * logged.
 */
package kr.co.callalin.toy.store;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.Transaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NXPBilling;
import kr.co.callalin.toy.listener.NPListener;

public class TempPromoTest {
    public static void billingSimulateGooglePlayPointPayment(Activity activity, String productId, NPListener listener) {
        ToyLog.d("Simulate Google Play Point payment. productId:" + productId + "listener:" + listener);
        // The non-promo simulation passes promo=false.
        simulatePayment(activity, productId, false, listener);
    }

    public static void billingSimulatePromoPayment(Activity activity, String productId, NPListener listener) {
        ToyLog.d("Simulate Promo payment. productId:" + productId + "listener:" + listener);
        // The promo simulation passes promo=true.
        simulatePayment(activity, productId, true, listener);
    }

    /**
     * Copies each transaction field by field. Fields that are null on the source keep the
     * NXToyBillingTransaction defaults, while quantity is always copied. An empty list yields a
     * result with an empty transaction list.
     */
    private static NXToyResult makeBillingResult(List<Transaction> transactions) {
        NXToyBillingResult billingResult = new NXToyBillingResult();

        List<NXToyBillingTransaction> transactionList = new ArrayList<>();
        for (Transaction transaction : transactions) {
            NXToyBillingTransaction billingTransaction = new NXToyBillingTransaction();
            billingTransaction.quantity = transaction.getQuantity();

            if (transaction.getState() != null) {
                // The state is mapped through its numeric value because the store's enum and
                // NXToyBillingTransaction.State are distinct types.
                billingTransaction.state = NXToyBillingTransaction.State.getStateFromValue(transaction.getState().getValue());
            }

            if (transaction.getProductId() != null) {
                billingTransaction.productId = transaction.getProductId();
            }

            if (transaction.getStampId() != null) {
                billingTransaction.stampId = transaction.getStampId();
            }

            if (transaction.getStampToken() != null) {
                billingTransaction.stampToken = transaction.getStampToken();
            }

            if (transaction.getServicePayloadString() != null) {
                billingTransaction.servicePayload = transaction.getServicePayloadString();
            }

            Error error = transaction.getError();
            if (error != null) {
                billingTransaction.error.code = error.getCode();
                billingTransaction.error.message = error.getMessage();
                billingTransaction.error.description = error.getDescription();
            }
            transactionList.add(billingTransaction);
        }
        billingResult.result.billingTransactions = transactionList;
        return billingResult;
    }

    private static void simulatePayment(Activity activity, String productId, boolean promo, NPListener listener) {
        Billing.RequestPaymentCallback callback = new Billing.RequestPaymentCallback() {
            @Override
            public void onRequestPaymentCompleted(Transaction transaction) {
                // The single transaction from the callback is wrapped in a one-element list to
                // reuse the list converter.
                NXToyResult result = makeBillingResult(
                    Arrays.asList(transaction)
                );
                Error error = transaction.getError();
                // The error is copied onto the result as well as into the transaction entry, so a
                // listener can detect failure without inspecting the list.
                if (error != null) {
                    result.errorCode = error.getCode();
                    result.errorText = error.getMessage();
                    result.errorDetail = error.getDescription();
                }
                // The BillingPayment tag marks the simulated result like a real payment result.
                result.requestTag = NXToyRequestTag.BillingPayment.getValue();
                ToyLog.d("Simulate payment result:" + result);
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        };

        // If the store is already initialized, the simulation starts at once.
        if (NexonStore.isInitialized()) {
            Billing.simulatePayment(activity, productId, promo, callback);
            return;
        }

        // Initialization completes asynchronously; the payment starts only inside its callback,
        // and only when no error came back.
        NXPBilling.getInstance().initializeNexonStore(activity, error -> {
            if (error != null) {
                ToyLog.d("NexonStore initialize failed error:" + error);
                if (listener != null) {
                    // An initialization failure is turned into a billing result carrying the error
                    // fields and the same BillingPayment tag, and no payment is attempted.
                    listener.onResult(
                        new NXToyBillingResult(
                            error.code,
                            error.message,
                            error.description,
                            NXToyRequestTag.BillingPayment.getValue()
                        )
                    );
                }
                return;
            }
            Billing.simulatePayment(activity, productId, promo, callback);
        });
    }
}
