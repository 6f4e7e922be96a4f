/*
 * Holds the terms agreement answer: the token and the list of terms.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import java.util.List;

/**
 * Result of agreeing to terms; a successful agreement carries the refreshed token.
 */
public class NXToyAgreeTermResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public String npToken;
        /**
         * Unlike the other list fields here, this one is not initialised and stays null until
         * filled, so readers must check it.
         */
        public List<NXToyTerm> terms;
    }

    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty texts. The shorter constructors fill in the blanks and
     * always set the agree-terms tag.
     */
    public NXToyAgreeTermResult() {
        this(0, "", "");
    }

    public NXToyAgreeTermResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyAgreeTermResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.AgreeTerms.getValue());
    }
}
