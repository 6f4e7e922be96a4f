/*
 * Carries one type's terms in result.terms next to the base error fields. It has the same shape as
 * NXToyTermResult; only the GetTermsList tag, set by the three-argument constructor that every
 * other constructor reaches, tells them apart.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import java.util.ArrayList;
import java.util.List;

/**
 * The terms list of one type (for example "app" or "baseplate").
 */
public class NXToyTermsListResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts empty, so an error result still has a list to iterate.
         */
        public List<NXToyTerm> terms = new ArrayList<>();
    }

    public ResultSet result = new ResultSet();

    public NXToyTermsListResult() {
        this(0, "", "");
    }

    public NXToyTermsListResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyTermsListResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetTermsList.getValue());
    }
}
