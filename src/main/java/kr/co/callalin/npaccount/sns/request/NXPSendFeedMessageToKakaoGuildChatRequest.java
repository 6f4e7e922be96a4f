/*
 * Builds the POST to /sdk/sendFeedMessageToKakaoGuildChat.nx with the session credential, NPSN
 * encryption for both directions, and NXPSendKakaoGuildChatFeedMessageResult as the reply class.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;

/**
 * Sends a feed message built from a template to a guild chat. Optional values that are null are left out of the body.
 */
public class NXPSendFeedMessageToKakaoGuildChatRequest extends NXToyBoltRequest {

    public NXPSendFeedMessageToKakaoGuildChatRequest(String playerId, String rolekey, String templateId, String hashkeyList, String customParam) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/sendFeedMessageToKakaoGuildChat.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // playerId, rolekey and templateId are put unconditionally, so a null among them is still
        // sent as a key.
        messageBody.put("playerId", playerId);
        messageBody.put("rolekey", rolekey);
        messageBody.put("templateId", templateId);
        // hashkeyList goes in as the single String the caller built and is not split into a list
        // here. A null value leaves the key out.
        if (hashkeyList != null) {
            messageBody.put("hashkeyList", hashkeyList);
        }
        if (customParam != null) {
            messageBody.put("customParam", customParam);
        }
        super.setMessageBody(messageBody);

        // The reply class name differs from the request's word order, so search by both names when
        // tracing replies.
        super.setResultClass(NXPSendKakaoGuildChatFeedMessageResult.class);
    }
}
