/*
 * Result of unlinking a member ID from an NPSN. It adds no data to NXToyResult and only fixes the
 * request tag to SNSDisconnect. Every constructor funnels into the three-argument one, so the tag
 * is always set.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyUnlinkMemIDtoNPSNResult extends NXToyResult {

    public NXToyUnlinkMemIDtoNPSNResult() {
        this(0, "", "");
    }

    public NXToyUnlinkMemIDtoNPSNResult(int errorCode, String message) {
        this(errorCode, message, "");
    }

    public NXToyUnlinkMemIDtoNPSNResult(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail, NXToyRequestTag.SNSDisconnect.getValue());
    }
}
