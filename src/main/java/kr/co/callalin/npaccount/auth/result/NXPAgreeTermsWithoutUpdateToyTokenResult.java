/*
 * Holds the answer to a terms agreement that does not overwrite the stored token.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of agreeing to terms without replacing the stored toy token; the new token is only handed back.
 */
public class NXPAgreeTermsWithoutUpdateToyTokenResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public String npToken;
    }

    /**
     * The result set is created at construction, so it is non-null unless something replaces it.
     */
    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty texts. Each shorter constructor fills its missing texts
     * with empty strings and ends in the three-argument one, which fixes the request tag.
     */
    public NXPAgreeTermsWithoutUpdateToyTokenResult() {
        this(0, "", "");
    }

    public NXPAgreeTermsWithoutUpdateToyTokenResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPAgreeTermsWithoutUpdateToyTokenResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.AgreeTermsWithoutUpdateToyToken.getValue());
    }
}
