/*
 * Result of an account deletion that returns one customer-support URL in its ResultSet. The
 * no-argument and two-argument constructors chain to the three-argument one with 0 and empty
 * strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPToyDeleteAccountResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyDeleteAccountResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    public NXPToyDeleteAccountResult() {
        this(0, "", "");
    }

    public NXPToyDeleteAccountResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Null until assigned.
         */
        public String csUrl;
    }

}
