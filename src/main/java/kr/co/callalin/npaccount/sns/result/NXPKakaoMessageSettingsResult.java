/*
 * Result of the Kakao message settings screen. Error fields come from NXToyResult, and the single
 * flag lives in result, which exists from construction. Shorter constructors chain down to the
 * three-argument one.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Result of the Kakao message settings screen. Every constructor tags
 * it with the ShowKakaoMessageSettings request tag.
 */
@ExcludeFromDocs
public class NXPKakaoMessageSettingsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPKakaoMessageSettingsResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoMessageSettingsResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public NXPKakaoMessageSettingsResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.ShowKakaoMessageSettings.getValue());
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Because of this default, a freshly built result, such as one made for an error, reports
         * messages as not allowed.
         */
        public boolean isAllowedMessage = false;
    }
}
