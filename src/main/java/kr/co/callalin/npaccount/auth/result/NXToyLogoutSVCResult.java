/*
 * Result with only the base error fields, for a service logout. Every constructor ends in the
 * three-argument one, which tags the result with Logout and fills missing text with empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyLogoutSVCResult extends NXToyResult {

    public NXToyLogoutSVCResult() {
        this(0, "", "");
    }

    public NXToyLogoutSVCResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyLogoutSVCResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.Logout.getValue());
    }
}
