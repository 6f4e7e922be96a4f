/*
 * Holds a phone-number policy response. It has NXToyResult's error fields plus a ResultSet with a
 * subscription flag and an NXPPolicy. The shorter constructors default the code to 0 and the
 * strings to empty.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyPhoneNumberPolicyResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public int isSubscription;
        public NXPPolicy policy;
    }

    /**
     * Created eagerly, so result is non-null on a freshly built instance.
     */
    public ResultSet result = new ResultSet();

    public NXToyPhoneNumberPolicyResult(int errorCode, String message, String errorDetail) {
        super(errorCode, message, errorDetail);
    }

    public NXToyPhoneNumberPolicyResult() {
        this(0, "", "");
    }

    public NXToyPhoneNumberPolicyResult(int errorCode, String message) {
        this(errorCode, message, "");
    }
}
