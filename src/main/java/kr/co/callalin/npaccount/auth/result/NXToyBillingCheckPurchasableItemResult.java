/*
 * Holds the answer to a purchasability check for one store item.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem;

/**
 * Whether a product can be bought.
 */
public class NXToyBillingCheckPurchasableItemResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * The item is null until filled, so readers must check it before use.
         */
        public NXToyBillingStoreItem item;
    }

    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty texts. The shorter constructors fill in the blanks and
     * always set the purchasable-item tag.
     */
    public NXToyBillingCheckPurchasableItemResult() {
        this(0, "", "");
    }

    public NXToyBillingCheckPurchasableItemResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyBillingCheckPurchasableItemResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.BillingCheckPurchasableItem.getValue());
    }
}
