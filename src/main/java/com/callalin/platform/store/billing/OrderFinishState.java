/*
 * Finishes a purchase at stamp by sending the transaction's stamp token in a finish request, and
 * reports Finished as its state. A null or empty token fails at once with ParameterInvalidError. A
 * non-success response fails with the mapped request error. Otherwise the order continues through
 * setNextState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXPFinishRequest;
import com.callalin.platform.store.internal.Utility;

public class OrderFinishState extends OrderState {
    @Override
    Transaction.State getState() {
        return Transaction.State.Finished;
    }

    @Override
    void process(final Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to finish at stamp.");
        Transaction transaction = order.getTransaction();
        String stampToken = transaction.getStampToken();

        if (Utility.isNullOrEmpty(stampToken)) {
            Constants.ErrorCode code = Constants.ErrorCode.ParameterInvalidError;
            // Uses the code's message for both the message and the detail of the error.
            Error error = Error.createError(code.getValue(), code.getMessage(), code.getMessage());
            transaction.setError(error);
            // The error is set first so OrderFailState keeps it rather than attaching its default.
            order.setOrderState(new OrderFailState());
            ToyLog.e("Parameter is invalid. stampToken:" + stampToken);
            return;
        }

        NXPFinishRequest request = new NXPFinishRequest(stampToken);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Re-read from the order inside the callback, which runs after process has
                // returned.
                Transaction transaction = order.getTransaction();

                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // The request error code is converted to a store error code, while the
                    // request's text and detail are kept as they are.
                    Error error = Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail);
                    transaction.setError(error);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                setNextState(order);
            }
        });
    }
}
