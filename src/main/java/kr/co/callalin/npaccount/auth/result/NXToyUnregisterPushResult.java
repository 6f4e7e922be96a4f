/*
 * Result of unregistering push. It carries no data beyond NXToyResult. All constructors end in the
 * three-argument one, which tags the result UnregisterPush, with 0 and empty strings filling
 * omitted arguments.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyUnregisterPushResult extends NXToyResult {


    public NXToyUnregisterPushResult() {
        this(0, "", "");
    }

    public NXToyUnregisterPushResult(int errorCode, String message) {
        this(errorCode, message, "");
    }

    public NXToyUnregisterPushResult(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail, NXToyRequestTag.UnregisterPush.getValue());
    }
}
