/*
 * Result type for removing a user from a guild chat. Every constructor ends in the three-argument
 * one, which passes the error fields and the RemoveKakaoGuildChatUser tag value to NXToyResult.
 * The no-argument form means the SUCCESS code with empty texts.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPRemoveKakaoGuildChatUserResult extends NXToyResult {

    public NXPRemoveKakaoGuildChatUserResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPRemoveKakaoGuildChatUserResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public NXPRemoveKakaoGuildChatUserResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.RemoveKakaoGuildChatUser.getValue());
    }
}
