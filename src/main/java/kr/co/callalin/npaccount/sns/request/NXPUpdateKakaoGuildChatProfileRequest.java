/*
 * Builds the POST to /sdk/updateKakaoGuildChatProfile.nx with the session credential, NPSN
 * encryption for both directions, and NXPUpdateKakaoGuildChatProfileResult as the reply class.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;

/**
 * Changes the name and image of a guild chat. Optional values that are null are left out of the body.
 */
public class NXPUpdateKakaoGuildChatProfileRequest extends NXToyBoltRequest {

    public NXPUpdateKakaoGuildChatProfileRequest(String playerId, String rolekey, String guildName, String guildImage, String customParam) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/updateKakaoGuildChatProfile.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // playerId, rolekey and guildName are always put, so a null guildName is still sent as a
        // key.
        messageBody.put("playerId", playerId);
        messageBody.put("rolekey", rolekey);
        messageBody.put("guildName", guildName);
        // Leaving guildImage null omits the key rather than sending a null value.
        if (guildImage != null) {
            messageBody.put("guildImage", guildImage);
        }
        if (customParam != null) {
            messageBody.put("customParam", customParam);
        }
        super.setMessageBody(messageBody);

        super.setResultClass(NXPUpdateKakaoGuildChatProfileResult.class);
    }
}
