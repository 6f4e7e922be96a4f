/*
 * Delivers a queue of transactions one at a time. run pops the head, tracks its stamp id with
 * BillingDeliveryTracker, and calls itself again from the tracker's result, so deliveries never
 * overlap. Results gather in resultTransactions, and dispatchResult hands them to the callback
 * once, either when the queue empties or when a delivery fails.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.delivery.BillingDeliveryTracker;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class BillingDeliverer {
    /**
     * The caller's list, consumed in place by pop and clear.
     */
    private final LinkedList<Transaction> deliveryTransactions;
    private final LinkedList<Transaction> resultTransactions;
    /**
     * Nulled by dispatchResult, so the callback fires at most once.
     */
    private Callback resultCallback;

    public interface Callback {
        void onResult(LinkedList<Transaction> resultTransactions);
    }

    public BillingDeliverer(LinkedList<Transaction> transactions, Callback callback) {
        this.deliveryTransactions = transactions;
        this.resultTransactions = new LinkedList<>();
        this.resultCallback = callback;
    }

    private void dispatchResult() {
        Callback temp = resultCallback;
        resultCallback = null;
        if (temp != null) {
            temp.onResult(resultTransactions);
        }
    }

    private void run() {
        if (deliveryTransactions.isEmpty()) {
            dispatchResult();
            return;
        }

        Transaction transaction = deliveryTransactions.pop();
        String stampId = transaction.getStampId();
        // A missing stamp id fails that transaction without a tracker and moves straight on to the
        // next one in the same call stack.
        if (Utility.isNullOrEmpty(stampId)) {
            // Error.
            Constants.ErrorCode errorCode = Constants.ErrorCode.BillingParameterInvalidError;
            transaction.setError(Error.createError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            transaction.setState(Transaction.State.Failed);
            ToyLog.e("Parameter is invalid. stampId:" + stampId);

            resultTransactions.add(transaction);
            run();
            return;
        }

        BillingDeliveryTracker tracker = new BillingDeliveryTracker(stampId, (result, error) -> {
            switch (result) {
                // Refunded transactions are not added to the results, so a caller can detect a
                // refund by a missing entry.
                case Refund:
                    // Refunded transactions are left out of the result; continue with the next one.
                    ToyLog.dd("refunded transaction.");
                    run();
                    break;
                case Finished:
                    ToyLog.dd("finished transaction.");
                    transaction.setState(Transaction.State.Finished);
                    resultTransactions.add(transaction);
                    run();
                    break;
                // Any other result stops the queue. The current transaction and every remaining
                // one are marked Failed, the remaining ones with CheckDeliveryForceStop. For
                // example, with [t1,t2,t3], t1 finishing and t2 failing gives [t1 Finished, t2
                // Failed, t3 Failed].
                default:
                    ToyLog.dd("failed transaction.");
                    transaction.setError(error);
                    if (error != null) {
                        ToyLog.e("Failure during processing delivery. code:" + error.getCode() + ", message:" + error
                                .getMessage() + ", transaction:" + transaction);
                    }
                    transaction.setState(Transaction.State.Failed);
                    resultTransactions.add(transaction);

                    Constants.InternalErrorCode codeForError = Constants.InternalErrorCode.CheckDeliveryForceStop;
                    Error errorForFailedCheck = Error
                            .createError(codeForError.getCode(), codeForError.getErrorDescription(),
                                    "Tracker deactivated. please try again later.");

                    List<Transaction> untreatedTransactions = new LinkedList<>();
                    for (Transaction untreatedTransaction : deliveryTransactions) {
                        untreatedTransaction.setError(errorForFailedCheck);
                        untreatedTransaction.setState(Transaction.State.Failed);

                        untreatedTransactions.add(untreatedTransaction);
                    }
                    deliveryTransactions.clear();

                    if (!untreatedTransactions.isEmpty()) {
                        ToyLog.e("Failure during processing delivery(Tracker deactivated)."
                                + " code:" + errorForFailedCheck.getCode()
                                + ", message:" + errorForFailedCheck.getMessage()
                                + ", untreatedTransactions:" + untreatedTransactions);
                    }

                    resultTransactions.addAll(untreatedTransactions);

                    dispatchResult();
                    break;
            }
        });
        tracker.start();
    }

    /**
     * The callback may run before start returns if the list is empty or every transaction lacks a
     * stamp id.
     */
    public void start() {
        run();
    }

}
