/*
 * Carries the products a store query returned in result.products, next to the base error code,
 * texts and request tag. The no-argument and three-argument constructors stamp the
 * BillingRequestProduct tag; the four-argument one lets a caller reuse the same shape under
 * another tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.ArrayList;
import java.util.List;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;

/**
 * Result of a product query; products keep the order of the store answer.
 */
public class NXToyRequestProductsResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts empty, so an error result still has a list to iterate.
         */
        public List<NXToyBillingProduct> products = new ArrayList<>();
    }

    public ResultSet result = new ResultSet();

    public NXToyRequestProductsResult() {
        this(0, "", "");
    }

    public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, NXToyRequestTag.BillingRequestProduct.getValue());
    }

    public NXToyRequestProductsResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }
}
