/*
 * Reply holding the email subscription state and its NXPPolicy. No constructor passes a request
 * tag to the base class. The no-argument constructor goes through the three-argument one with
 * empty texts, while the two-argument one calls the base directly.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyEmailPolicyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyEmailPolicyResult() {
        this(0, "", "");
    }

    public NXToyEmailPolicyResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyEmailPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Held as an int and left at 0 until filled.
         */
        public int isSubscription;

        public NXPPolicy policy;
    }
}
