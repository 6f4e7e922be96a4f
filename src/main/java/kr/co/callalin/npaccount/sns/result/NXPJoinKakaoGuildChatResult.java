/*
 * Result type for the join-guild-chat call. The no-argument and two-argument constructors fill in
 * the success code or an empty detail, then hand over to the three-argument constructor, the only
 * one that calls super.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Result of joining a guild chat. Every constructor tags
 * it with the JoinKakaoGuildChat request tag.
 */
@ExcludeFromDocs
public class NXPJoinKakaoGuildChatResult extends NXToyResult {

    public NXPJoinKakaoGuildChatResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPJoinKakaoGuildChatResult(int errCode, String errMsg) {
        this(errCode, errMsg, "");
    }

    public NXPJoinKakaoGuildChatResult(int errCode, String errMsg, String errDetail) {
        super(errCode, errMsg, errDetail, NXToyRequestTag.JoinKakaoGuildChat.getValue());
    }

}
