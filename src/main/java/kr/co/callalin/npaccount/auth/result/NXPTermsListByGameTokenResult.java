/*
 * Result listing the terms agreements for a game token, with identifiers alongside. The shorter
 * constructors chain to the three-argument one using 0 and empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXPTermsListByGameTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPTermsListByGameTokenResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    public NXPTermsListByGameTokenResult() {
        this(0, "", "");
    }

    public NXPTermsListByGameTokenResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo {
        public List<NXToyTerm> termsAgree;
        /**
         * These three fields have no access modifier, so only code in this package can read them,
         * unlike the public termsAgree.
         */
        String npSN;
        String guid;
        int memType;
    }
}
