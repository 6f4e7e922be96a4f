/*
 * Carries the terms returned by the dialog in result.terms next to the base error fields. Every
 * constructor chains to the three-argument one, which always sets the GetTerms tag and uses empty
 * strings for absent texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import java.util.ArrayList;
import java.util.List;

/**
 * Terms handed back from the terms dialog: the agreed terms on success.
 */
public class NXToyTermResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts empty, so callers can iterate it even on an error result.
         */
        public List<NXToyTerm> terms = new ArrayList<>();
    }

    public ResultSet result = new ResultSet();

    public NXToyTermResult() {
        this(0, "", "");
    }

    public NXToyTermResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyTermResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetTerms.getValue());
    }
}
