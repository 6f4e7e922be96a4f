/*
 * Result carrying a single idfv string in its ResultSet. Missing constructor arguments are filled
 * with 0 and empty strings by chaining to the three-argument constructor.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPToyIDFVResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPToyIDFVResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    public NXPToyIDFVResult() {
        this(0, "", "");
    }

    public NXPToyIDFVResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Null until the response sets it.
         */
        public String idfv;
    }


}
