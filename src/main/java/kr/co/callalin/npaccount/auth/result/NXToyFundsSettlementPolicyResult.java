/*
 * Reply that pairs a subscription flag and NXPPolicy with a product's ID, name and price. The
 * constructors chain into the three-argument one, which passes no request tag to the base class.
 * ResultSet is created with each result, so it exists even when an error result is built.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyFundsSettlementPolicyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyFundsSettlementPolicyResult() {
        this(0, "", "");
    }

    public NXToyFundsSettlementPolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyFundsSettlementPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public class ResultSet extends NXClassInfo {
        @ExcludeFromDocs
        public int isSubscription;

        @ExcludeFromDocs
        public NXPPolicy policy;

        public String productId;

        public String itemName;

        /**
         * The price is held as a String, so no numeric parsing happens here.
         */
        public String itemPrice;
    }
}
