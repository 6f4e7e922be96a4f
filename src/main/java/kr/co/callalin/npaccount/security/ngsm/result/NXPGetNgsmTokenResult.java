/*
 * Result of an NGSM token request: inherited error code, text and additional string, plus a
 * ResultSet whose ngsmToken starts out null.
 */
package kr.co.callalin.npaccount.security.ngsm.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetNgsmTokenResult extends NXToyResult {
    public NXPGetNgsmTokenResult() { this(0, "", ""); }
    public NXPGetNgsmTokenResult(int errorCode, String errorText) {
        this(errorCode,errorText, "");
    }
    public NXPGetNgsmTokenResult(int errorCode, String errorText, String additional) {
        super(errorCode,errorText,additional);
    }

    public ResultSet result = new ResultSet();

    /**
     * Declared as a non-static inner class, so each ResultSet instance is bound to an enclosing
     * result instance.
     */
    public class ResultSet extends NXClassInfo {
        public String ngsmToken;
    }
}
