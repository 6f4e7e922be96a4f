/*
 * Result of the Kakao connection check. Error fields come from NXToyResult, and the payload is a
 * ResultSet created with the object. Convenience constructors fill in success or an empty detail
 * and chain to the three-argument form.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Kakao connection state of the signed-in account. Every constructor tags
 * it with the GetKakaoConnectionStatus request tag.
 */
@ExcludeFromDocs
public class NXPKakaoConnectionStatusResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPKakaoConnectionStatusResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoConnectionStatusResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public NXPKakaoConnectionStatusResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.GetKakaoConnectionStatus.getValue());
    }

    /**
     * A static nested class, so it can be created without an outer result object.
     */
    public static class ResultSet extends NXClassInfo {
        /**
         * False until a validated connection is found.
         */
        public boolean isConnected = false;
    }
}
