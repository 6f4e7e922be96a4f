/*
 * Result type for the create-guild-chat call. The no-argument constructor fills the success code
 * and empty texts, the two-argument one an empty detail, and both chain to the three-argument
 * constructor that sets the tag.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Result of creating a guild chat. Every constructor tags
 * it with the CreateKakaoGuildChat request tag.
 */
@ExcludeFromDocs
public class NXPCreateKakaoGuildChatResult extends NXToyResult {

    public NXPCreateKakaoGuildChatResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPCreateKakaoGuildChatResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public NXPCreateKakaoGuildChatResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.CreateKakaoGuildChat.getValue());
    }

}
