/*
 * Reply carrying a single npsn. The three-argument constructor tags it with GetNPSN, while the
 * four-argument one calls the base without a tag and then assigns requestTag itself.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyNpsnResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyNpsnResult() {
        this(0, "", "");
    }

    public NXToyNpsnResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyNpsnResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetNPSN.getValue());
    }


    /**
     * requestTag is written after super returns, so the field holds the caller's tag whatever the
     * base constructor set.
     */
    public NXToyNpsnResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail);
        this.requestTag = requestTag;
    }

    public class ResultSet extends NXClassInfo{
        /**
         * Left at 0 until filled.
         */
        public long npsn;
    }
}
