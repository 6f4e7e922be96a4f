/*
 * Carries the connected player's Kakao profile as an NXPKakaoUserInfo. The shorter constructors
 * chain to the three-argument one, which passes the fixed tag to NXToyResult.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;

/**
 * Kakao profile of the connected player. Every constructor tags it with the GetKakaoUserInfo
 * request tag.
 */
@ExcludeFromDocs
public class NXPKakaoUserInfoResult extends NXToyResult {

    /**
     * Created together with the result, so result is non-null even on an error result. Its fields
     * keep Java defaults (null, 0, false) until filled.
     */
    public NXPKakaoUserInfo result = new NXPKakaoUserInfo();

    public NXPKakaoUserInfoResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoUserInfoResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public NXPKakaoUserInfoResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.GetKakaoUserInfo.getValue());
    }
}
