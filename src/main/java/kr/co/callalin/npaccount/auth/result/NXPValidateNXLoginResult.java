/*
 * Result of validating a login, carrying member identifiers and numeric serial numbers. The
 * three-argument constructor tags it with LoginWithNX and the shorter ones chain into it. The
 * four-argument constructor lets a caller pass any service tag instead.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPValidateNXLoginResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPValidateNXLoginResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg, NXToyRequestTag.LoginWithNX.getValue());
    }

    /**
     * Use this when the same payload answers a different request, so the caller's tag replaces the
     * default.
     */
    public NXPValidateNXLoginResult(int httpResponseCode, String resultCode, String resultMsg, int serviceTag) {
        super(httpResponseCode, resultCode, resultMsg, serviceTag);
    }

    public NXPValidateNXLoginResult() {
        this(0, "", "");
    }

    public NXPValidateNXLoginResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo {
        public String memberId;
        public String memSNUuid;
        public String nexonSNString;
        /**
         * Held as a long; the same value also has a string field, nexonSNString, and nothing here
         * keeps the two in sync.
         */
        public long nexonSN;
        public int memberType;
        public String guid;
        public long npSN;
    }
}
