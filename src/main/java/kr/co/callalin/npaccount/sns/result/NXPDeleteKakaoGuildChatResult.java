/*
 * Result type for the guild-chat delete request. Every constructor ends in the three-argument one,
 * which hands the error fields and the DeleteKakaoGuildChat tag value to NXToyResult. The
 * no-argument form means the SUCCESS code with an empty message and detail.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPDeleteKakaoGuildChatResult extends NXToyResult {

    public NXPDeleteKakaoGuildChatResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPDeleteKakaoGuildChatResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public NXPDeleteKakaoGuildChatResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.DeleteKakaoGuildChat.getValue());
    }
}
