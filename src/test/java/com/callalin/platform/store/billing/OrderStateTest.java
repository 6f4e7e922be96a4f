/*
 * Runs OrderFailState through DirectOrder, an Order whose setOrderState runs the state at once and
 * whose completeState records the transaction. The effect of a single state is therefore visible
 * without threads or the order's own flow. The second test checks that every Transaction.State
 * survives conversion to its int value and back, and how an unknown value converts.
 */
package com.callalin.platform.store.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * How an order ends: a failed step records its state on the transaction and always carries an
 * error to the caller; states keep their numeric values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderStateTest {

    /** Runs each state at once on the calling thread and records the completion. */
    private static class DirectOrder extends Order {
        /**
         * Each completeState call appends here, so the size shows how many times the order
         * finished.
         */
        final List<Transaction> completed = new ArrayList<>();

        DirectOrder(Transaction transaction) {
            super(transaction, 1);
        }

        @Override
        void setOrderState(OrderState orderState) {
            // Running the state synchronously means the assertions see its effect as soon as
            // setOrderState returns.
            orderState.process(this);
        }

        @Override
        void completeState() {
            completed.add(transaction);
        }

        /**
         * Left empty, so nothing beyond the state under test runs.
         */
        @Override
        void process(ProcessCallback callback) {
        }
    }

    @Test
    public void failedOrderCompletesWithAnError() {
        Transaction withoutError = new Transaction(Transaction.State.Issued);
        DirectOrder order = new DirectOrder(withoutError);
        // The transaction has no error beforehand. The fail state marks it Failed and attaches a
        // BillingInvalidFailStateError.
        order.setOrderState(new OrderFailState());

        assertEquals(1, order.completed.size());
        assertEquals(Transaction.State.Failed, withoutError.getState());
        assertEquals(Constants.ErrorCode.BillingInvalidFailStateError.getValue(), withoutError.getError().getCode());

        Transaction canceled = new Transaction(Transaction.State.Issued);
        Error cancel = Error.createError(Constants.ErrorCode.BillingVendorPurchaseUserCancel);
        canceled.setError(cancel);
        new DirectOrder(canceled).setOrderState(new OrderFailState());
        // assertSame checks that an existing error is kept as the same object, not replaced by the
        // fail state's own error.
        assertSame(cancel, canceled.getError());
        assertEquals(Transaction.State.Failed, canceled.getState());
    }

    @Test
    public void stateValuesRoundTripAndUnknownValuesStartOver() {
        for (Transaction.State state : Transaction.State.values()) {
            assertEquals(state, Transaction.State.convertIntToState(state.getValue()));
        }
        assertEquals(35, Transaction.State.PaymentCompleted.getValue());
        // The value 3 is treated as unknown here and comes back as Initialized.
        assertEquals(Transaction.State.Initialized, Transaction.State.convertIntToState(3));
    }
}
