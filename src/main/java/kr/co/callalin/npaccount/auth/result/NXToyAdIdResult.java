/*
 * Holds the reply to the advertising-ID request: the base error fields plus a ResultSet with the
 * ID and a tracking flag. Every constructor leads into the three-argument one, so each instance is
 * tagged with NXToyRequestTag.GetAdId.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyAdIdResult extends NXToyResult {
    /**
     * Created along with each result, so result is present even when an error result is built.
     */
    public ResultSet result = new ResultSet();

    public NXToyAdIdResult() {
        // Missing error text and detail default to empty strings rather than null.
        this(0, "", "");
    }

    public NXToyAdIdResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyAdIdResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetAdId.getValue());
    }

    public class ResultSet extends NXClassInfo{
        public String adId;

        @ExcludeFromDocs
        public boolean isLimitAdTrackingEnabled;
    }
}
