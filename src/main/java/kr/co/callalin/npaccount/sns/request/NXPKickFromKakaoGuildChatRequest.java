/*
 * Builds the POST to /sdk/kickFromKakaoGuildChat.nx with the session credential and NPSN
 * encryption both ways. The reply is read into NXPRemoveKakaoGuildChatUserResult.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;

/**
 * Removes a user from a guild chat. Optional values that are null are left out of the body.
 */
public class NXPKickFromKakaoGuildChatRequest extends NXToyBoltRequest {

    public NXPKickFromKakaoGuildChatRequest(String playerId, String grantType, String grantedToken, String customParam) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/kickFromKakaoGuildChat.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // playerId, grantType and grantedToken always go in, null or not. customParam goes in only
        // when non-null, so the body holds three or four keys.
        messageBody.put("playerId", playerId);
        messageBody.put("grantType", grantType);
        messageBody.put("grantedToken", grantedToken);
        if (customParam != null) {
            messageBody.put("customParam", customParam);
        }
        super.setMessageBody(messageBody);

        super.setResultClass(NXPRemoveKakaoGuildChatUserResult.class);
    }
}
