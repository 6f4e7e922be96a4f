/*
 * Carries the reply to a check on whether an email account is registered. The no-argument and
 * two-argument constructors fill missing text with empty strings and delegate to the
 * three-argument one, which tags the result with CheckEmailAccountRegistered.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyCheckEmailAccountRegisteredResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyCheckEmailAccountRegisteredResult() {
        this(0, "", "");
    }

    public NXToyCheckEmailAccountRegisteredResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyCheckEmailAccountRegisteredResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.CheckEmailAccountRegistered.getValue());
    }

    public class ResultSet extends NXClassInfo{
        /**
         * Kept as an int rather than a boolean, so callers compare its number; it stays 0 until
         * filled in.
         */
        public int isRegistered;
    }
}
