/*
 * Holds the store transactions returned by a billing call, and the request tag tells which billing
 * call it was.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.ArrayList;
import java.util.List;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

/**
 * Result of a payment, restore or finish; carries the store transactions.
 */
public class NXToyBillingResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * The list starts empty rather than null.
         */
        public List<NXToyBillingTransaction> billingTransactions = new ArrayList<>();
    }

    public ResultSet result = new ResultSet();

    public NXToyBillingResult() {
        this(0, "", "");
    }

    /**
     * This defaults the tag to payment. There is no two-argument form here.
     */
    public NXToyBillingResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, NXToyRequestTag.BillingPayment.getValue());
    }

    /**
     * Restore and finish results pass their own tag through this constructor, so one class serves
     * several billing calls.
     */
    public NXToyBillingResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }
}
