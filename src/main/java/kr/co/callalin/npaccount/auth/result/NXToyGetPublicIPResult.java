/*
 * Reply carrying a public IP address. Every constructor leads into the three-argument one, which
 * tags the result with GetPublicIP.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetPublicIPResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyGetPublicIPResult() {
        this(0, "", "");
    }

    public NXToyGetPublicIPResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetPublicIPResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPublicIP.getValue());
    }

    /**
     * Unlike the other ResultSets in this package, it does not extend NXClassInfo.
     */
    public class ResultSet{
        /**
         * Set to null explicitly, so callers test for null to detect a missing address.
         */
        public String ip = null;
    }
}
