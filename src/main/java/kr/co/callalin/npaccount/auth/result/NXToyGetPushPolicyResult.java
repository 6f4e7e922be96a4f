/*
 * Reply that wraps push policies in an NPPushPolicies object. The constructors fill missing text
 * with empty strings and chain into the three-argument one, which tags the result with
 * GetPushPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.push.NPPushPolicies;

public class NXToyGetPushPolicyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyGetPushPolicyResult() {
        this(0, "", "");
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPushPolicy.getValue());
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Null until the reply fills it in.
         */
        public NPPushPolicies policies;
    }
}
