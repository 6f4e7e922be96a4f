/*
 * Result of an ad message policy lookup, pairing a policy name with an enable flag. The shorter
 * constructors chain to the three-argument one and fill missing values with 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetAdMessagePolicyResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPGetAdMessagePolicyResult() {
        this(0, "", "");
    }

    public NXPGetAdMessagePolicyResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public NXPGetAdMessagePolicyResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    public class ResultSet extends NXClassInfo {
        public String name;
        /**
         * False until assigned.
         */
        public boolean enable;
    }

}
