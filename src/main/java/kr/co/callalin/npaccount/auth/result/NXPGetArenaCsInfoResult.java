/*
 * Result carrying customer-support info in csInfo. Every constructor funnels into the
 * three-argument one: the no-argument form yields HTTP code 0 with an empty code and message, and
 * the two-argument form adds an empty message.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.auth.result.model.NXPArenaCsInfo;

@ExcludeFromDocs
public class NXPGetArenaCsInfoResult extends NXToyResult{
    /**
     * Created with the object, so callers can read result without a null check, though csInfo
     * inside it may still be null.
     */
    public ResultSet result = new ResultSet();

    public NXPGetArenaCsInfoResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg);
    }

    public NXPGetArenaCsInfoResult() {
        this(0, "", "");
    }

    public NXPGetArenaCsInfoResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo{
        public NXPArenaCsInfo csInfo;
    }

}
