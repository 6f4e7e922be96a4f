/*
 * Result of validating an MG token: NXToyResult tagged ValidateMGToken with an empty ResultSet.
 * Callers learn the outcome from the inherited error code and message alone. Omitted arguments
 * default to code 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyValidateMGTokenResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {

    }

    public ResultSet result = new ResultSet();

    public NXToyValidateMGTokenResult(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail, NXToyRequestTag.ValidateMGToken.getValue());
    }

    public NXToyValidateMGTokenResult() {
        this(0, "", "");
    }

    public NXToyValidateMGTokenResult(int errorCode, String message) {
        this(errorCode, message, "");
    }
}
