/*
 * Init data reply whose ResultSet extends NXToyServiceInfo and adds endBannerInfo. The two- and
 * three-argument constructors call the base class without a request tag, and the no-argument one
 * goes through the three-argument one with empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyServiceInfo;

@ExcludeFromDocs
public class NXToyInitDataResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyInitDataResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }
    public NXToyInitDataResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText,errorDetail);
    }

    public NXToyInitDataResult() {
        this(0, "", "");
    }

    public class ResultSet extends NXToyServiceInfo{
        /**
         * Null until the reply fills it in.
         */
        public NXToyBanner endBannerInfo;
        
    }
}
