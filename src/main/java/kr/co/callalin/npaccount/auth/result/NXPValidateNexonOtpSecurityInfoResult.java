/*
 * Result of an OTP security check, returning a security token and an integer state. Every
 * constructor reaches the three-argument one, which tags the result with OtpAuthentication; the
 * defaults are 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPValidateNexonOtpSecurityInfoResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPValidateNexonOtpSecurityInfoResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg, NXToyRequestTag.OtpAuthentication.getValue());
    }

    public NXPValidateNexonOtpSecurityInfoResult() {
        this(0, "", "");
    }

    public NXPValidateNexonOtpSecurityInfoResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo {
        public String toySecurityToken;
        /**
         * Zero until assigned.
         */
        public int securityState;
    }

}
