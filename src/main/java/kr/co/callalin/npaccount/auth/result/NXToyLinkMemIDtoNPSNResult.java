/*
 * Result with only the base error fields, for linking a member ID to an NPSN. Every constructor
 * ends in the three-argument one, which tags the result with SNSConnect.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyLinkMemIDtoNPSNResult extends NXToyResult {

    public NXToyLinkMemIDtoNPSNResult() {
        this(0, "", "");
    }

    public NXToyLinkMemIDtoNPSNResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyLinkMemIDtoNPSNResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.SNSConnect.getValue());
    }
}
