/*
 * Result for a banner click, whose ResultSet carries landInfo. None of its constructors passes a
 * request tag to the base class.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyBannerClickResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    /**
     * Sets no error fields itself and relies on the base no-argument constructor.
     */
    public NXToyBannerClickResult() { }

    public NXToyBannerClickResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyBannerClickResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public class ResultSet extends NXClassInfo{
        /**
         * Starts null until the reply fills it in.
         */
        public String landInfo;
    }
}
