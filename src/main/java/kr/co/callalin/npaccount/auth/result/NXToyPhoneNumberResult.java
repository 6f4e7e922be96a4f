/*
 * Holds a phone-number lookup response: NXToyResult's error fields plus a ResultSet whose
 * phoneNumber starts empty rather than null. The no-argument constructor gives code 0 with an
 * empty message and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyPhoneNumberResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public String phoneNumber = "";
    }

    public ResultSet result = new ResultSet();

    public NXToyPhoneNumberResult(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);
    }

    public NXToyPhoneNumberResult() {
        this(0, "", "");
    }

    public NXToyPhoneNumberResult(int errorCode, String message) {
        this(errorCode, message, "");
    }
}
