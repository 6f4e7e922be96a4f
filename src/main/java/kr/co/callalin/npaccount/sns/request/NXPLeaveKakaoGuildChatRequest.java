/*
 * Builds the POST to /sdk/leaveKakaoGuildChat.nx with the session credential, NPSN encryption both
 * ways, and NXPLeaveKakaoGuildChatResult as the reply class.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;

/**
 * Takes the player out of a guild chat. Optional values that are null are left out of the body.
 */
public class NXPLeaveKakaoGuildChatRequest extends NXToyBoltRequest {

    public NXPLeaveKakaoGuildChatRequest(String playerId, String rolekey, String customParam) {
        // Like the other guild chat requests, it takes the current session credential at
        // construction.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/leaveKakaoGuildChat.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // playerId and rolekey are always put, even as null values. Leaving customParam null gives
        // a two-key body.
        messageBody.put("playerId", playerId);
        messageBody.put("rolekey", rolekey);
        if (customParam != null) {
            messageBody.put("customParam", customParam);
        }
        super.setMessageBody(messageBody);

        super.setResultClass(NXPLeaveKakaoGuildChatResult.class);
    }
}
