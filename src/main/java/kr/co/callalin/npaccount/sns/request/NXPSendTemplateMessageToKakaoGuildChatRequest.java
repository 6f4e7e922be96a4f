/*
 * Builds the POST to /sdk/sendTemplateMessageToKakaoGuildChat.nx with the session credential, NPSN
 * encryption both ways, and NXPSendKakaoGuildChatTemplateMessageResult as the reply class.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;

/**
 * Sends a template message with its parameters to a guild chat. Optional values that are null are left out of the body.
 */
public class NXPSendTemplateMessageToKakaoGuildChatRequest extends NXToyBoltRequest {

    public NXPSendTemplateMessageToKakaoGuildChatRequest(String playerId, String rolekey, String templateId, Map<String, String> templateParam, String customParam) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/sendTemplateMessageToKakaoGuildChat.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // The three required keys go in even when their values are null.
        messageBody.put("playerId", playerId);
        messageBody.put("rolekey", rolekey);
        messageBody.put("templateId", templateId);
        // templateParam is put as the Map object itself, not flattened into top-level keys. A null
        // map drops the key, while an empty map is still put.
        if (templateParam != null) {
            messageBody.put("templateParam", templateParam);
        }
        if (customParam != null) {
            messageBody.put("customParam", customParam);
        }
        super.setMessageBody(messageBody);

        super.setResultClass(NXPSendKakaoGuildChatTemplateMessageResult.class);
    }
}
