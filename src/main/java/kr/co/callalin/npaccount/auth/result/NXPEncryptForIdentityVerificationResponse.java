/*
 * Response for an identity-verification encryption call, with a web token and a state string in
 * the ResultSet. Only the three-argument constructor exists, so callers must supply the code and
 * message.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPEncryptForIdentityVerificationResponse extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPEncryptForIdentityVerificationResponse(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    /**
     * Static nested, so it can be created without an enclosing response.
     */
    public static class ResultSet extends NXClassInfo {
        public String webToken;
        public String state;
    }
}
