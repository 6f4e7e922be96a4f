/*
 * Result type for the guild-chat leave request. Every constructor ends in the three-argument one,
 * which passes the error fields and the LeaveKakaoGuildChat tag value to NXToyResult. The
 * no-argument form means the SUCCESS code with empty texts.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPLeaveKakaoGuildChatResult extends NXToyResult {

    public NXPLeaveKakaoGuildChatResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPLeaveKakaoGuildChatResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public NXPLeaveKakaoGuildChatResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.LeaveKakaoGuildChat.getValue());
    }
}
