/*
 * Result carrying an integer main authentication level. All constructors chain to the
 * three-argument one, which passes a fixed NXToyRequestTag value to the base. The defaults are
 * HTTP code 0 and an empty code and message.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPGetNexonMainAuthLevelResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPGetNexonMainAuthLevelResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg, NXToyRequestTag.GetAdId.getValue());
    }

    public NXPGetNexonMainAuthLevelResult() {
        this(0, "", "");
    }

    public NXPGetNexonMainAuthLevelResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Zero until assigned, so a zero here can also mean the value was never set.
         */
        public int mainAuthLevel;
    }
}
