/*
 * Result type for the connect request, tagged with the ConnectKakao value. Its constructors chain
 * down to the three-argument form, and the no-argument form stands for the SUCCESS code with an
 * empty message and detail.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPKakaoConnectionResult extends NXToyResult {

    /**
     * Starts as an empty ResultSet, so readers get default field values rather than null unless
     * the field is replaced.
     */
    public ResultSet result = new ResultSet();

    public NXPKakaoConnectionResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.ConnectKakao.getValue());
    }

    public NXPKakaoConnectionResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoConnectionResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    /**
     * Until filled, the string fields are null and npsn is 0.
     */
    public static class ResultSet extends NXClassInfo {

        public String accessToken = null;
        public String playerId = null;
        public String memberKey = null;
        public long npsn = 0;
        public String guid = null;
    }
}
