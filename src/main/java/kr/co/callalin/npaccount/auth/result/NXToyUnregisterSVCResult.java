/*
 * Result of unregistering from the service, with no payload of its own. All three constructors
 * reach the three-argument one, which fixes the request tag to UnregisterSVC; omitted arguments
 * become 0 or empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyUnregisterSVCResult extends NXToyResult {

    public NXToyUnregisterSVCResult() {
        this(0, "", "");
    }

    public NXToyUnregisterSVCResult(int errorCode, String message) {
        this(errorCode, message, "");
    }

    public NXToyUnregisterSVCResult(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail, NXToyRequestTag.UnregisterSVC.getValue());
    }

}
