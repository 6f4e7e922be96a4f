/*
 * Drives one billing transaction through a chain of OrderState objects, picking the first state
 * from the transaction's stored state and moving on each time a state calls setOrderState. Every
 * transition is posted to the UI thread. There the outgoing state gets its did-process hook, the
 * incoming state becomes currentState, gets its will-process hook and then runs. The chain ends
 * when completeState hands the transaction to the ProcessCallback given to process; the callback
 * is cleared first, so it fires at most once.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

class BillingOrder extends Order {
    /**
     * Shared by every order. Each constructor call takes the current value and then advances it,
     * so the first order logs as #1111 and the next as #1112. It only labels log lines.
     */
    private static Integer g_serialNumberCounter = 1111;

    private OrderState currentState;
    private ProcessCallback processCallback;

    /**
     * Called with the state that is being left. Complete states pass true, so the Processor hook
     * is skipped for them.
     */
    private void didProcess(Boolean isCompleted) {
        if (null == currentState) {
            return;
        }

        ToyLog.dd("[Billing#" + loggerSerialNumber + "] " + currentState.stateName + " did process.");

        if (!isCompleted) {
            Processor.didProcess(currentState.getState(), transaction);
        }
    }

    private static Integer generateSerialNumber() {
        Integer num = g_serialNumberCounter;
        g_serialNumberCounter++;
        return num;
    }

    private void processOrderState(OrderState newState) {
        ToyLog.dd("--------------------------------------------------");
        currentState = newState;
        // Must follow the assignment above, because willProcess reads currentState rather than
        // taking the state as an argument.
        willProcess(newState instanceof OrderCompleteState);
        newState.process(this);
    }

    private void willProcess(Boolean isCompleted) {
        if (null == currentState) {
            return;
        }

        ToyLog.dd("[Billing#" + loggerSerialNumber + "] " + currentState.stateName + " will process.");
        ToyLog.dd(transaction.toString());

        if (!isCompleted) {
            Processor.willProcess(currentState.getState(), transaction);
        }
    }

    BillingOrder(Transaction transaction) {
        super(transaction, generateSerialNumber());
    }

    @Override
    void process(ProcessCallback callback) {
        ToyLog.dd("==================================");
        processCallback = callback;

        // The stored transaction state decides where processing resumes. For example, a
        // VendorPurchased subscription starts at OrderSubscriptionLinkState, while any other
        // VendorPurchased product starts at OrderPurchaseState.
        switch (this.transaction.getState()) {
            case Initialized:
                setOrderState(new OrderVendorCheckState());
                break;
            case RecoverInitialized:
                setOrderState(new OrderRecoverVendorCheckState());
                break;
            case VendorPurchased:
                if (this.transaction.getProductType() == Transaction.Type.Subscription) {
                    setOrderState(new OrderSubscriptionLinkState());
                } else {
                    setOrderState(new OrderPurchaseState());
                }
                break;
            case Purchased:
                setOrderState(new OrderVendorConsumeState());
                break;
            case Verified:
                setOrderState(new OrderFinishState());
                break;
            case SimulateInitialized:
                setOrderState(new OrderSimulateVendorCheckState());
                break;
            default:
                ToyLog.e("In process, transaction state not matched. state:" + this.transaction.getState());
                // An unmatched state still goes through the normal chain. The error is attached
                // first, so OrderFailState keeps it instead of creating its own default.
                Error error = Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError);
                transaction.setError(error);
                setOrderState(new OrderFailState());
                break;
        }
    }

    @Override
    void setOrderState(OrderState newState) {
        NXActivityUtil.runOnUiThread(() -> {
            // Runs before currentState is replaced, so the hook sees the old state. On the first
            // transition currentState is null and nothing happens.
            didProcess(false);
            processOrderState(newState);
        });
    }

    @Override
    void completeState() {

        // Taking and clearing the callback before anything else turns a repeated call into a
        // no-op.
        ProcessCallback callback = processCallback;
        processCallback = null;

        if (null != callback) {
            if (null != currentState) {
                didProcess(currentState instanceof OrderCompleteState);
            }

            currentState = null;

            ToyLog.dd("--------------------------------------------------");
            ToyLog.dd("[Billing#" + loggerSerialNumber + "] Order Completed.");
            callback.onCompleted(transaction);
        }
    }
}
