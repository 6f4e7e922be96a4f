/*
 * Result object for a purchase histories response, named as the result class by
 * NXPPurchaseHistoriesRequest. Each NXPPurchaseHistory holds one purchase: product id and name,
 * market type, currency, price as text, purchase date as a long and order id. Code, message and
 * debug data go to NXToyResult.
 */
package kr.co.callalin.npaccount.eventkeys.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

public class NXPEventKeysPurchaseHistoriesResult extends NXToyResult
{
    public class NXPPurchaseHistory extends NXClassInfo {
        public String product_id;
        public String product_name;
        public String market_type;
        public String currency;
        public String price;
        public long purchase_date;
        public String order_id;
    }

    /**
     * Starts as an empty list, so a caller can loop over it without a null check when no histories
     * are set.
     */
    public List<NXPPurchaseHistory> histories = new ArrayList<>();

    /**
     * Defaults to code 0 with an empty message and empty debug data.
     */
    public NXPEventKeysPurchaseHistoriesResult() {
        this(0, "", "");
    }

    public NXPEventKeysPurchaseHistoriesResult(int code, String message) {
        this(code, message, "");
    }

    public NXPEventKeysPurchaseHistoriesResult(int code, String message, String debugData) {
        super(code, message, debugData);
    }
}
