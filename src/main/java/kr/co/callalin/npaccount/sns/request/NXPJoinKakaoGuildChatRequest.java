/*
 * Builds the POST to /sdk/joinKakaoGuildChat.nx with the session credential, NPSN encryption for
 * both request and reply, and a body of the player, token and server fields.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;

/**
 * Joins the player to the guild chat the granted token stands for. Optional values that are null are left out of the body.
 */
public class NXPJoinKakaoGuildChatRequest extends NXToyBoltRequest {

    public NXPJoinKakaoGuildChatRequest(String playerId, String grantedToken, String serverId, String playerImage, String customParam) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/joinKakaoGuildChat.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // playerId, grantedToken and serverId are put unconditionally; a null value still becomes
        // a key, since HashMap keeps nulls.
        messageBody.put("playerId", playerId);
        messageBody.put("grantedToken", grantedToken);
        messageBody.put("serverId", serverId);
        // playerImage and customParam are optional. A call with both null sends exactly three
        // keys.
        if (playerImage != null) {
            messageBody.put("playerImage", playerImage);
        }
        if (customParam != null) {
            messageBody.put("customParam", customParam);
        }
        super.setMessageBody(messageBody);

        // The reply is read into NXPJoinKakaoGuildChatResult, whose constructors all use the
        // JoinKakaoGuildChat tag.
        super.setResultClass(NXPJoinKakaoGuildChatResult.class);
    }
}
