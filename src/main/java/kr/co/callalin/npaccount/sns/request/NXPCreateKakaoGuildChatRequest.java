/*
 * Builds the signed-in user's POST to /sdk/createKakaoGuildChat.nx. The constructor sets the
 * session credential, NPSN encryption for both directions, the path, a body of the given fields,
 * and NXPCreateKakaoGuildChatResult as the class the reply is read into.
 */
package kr.co.callalin.npaccount.sns.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;

/**
 * Creates a Kakao guild chat for a player of a game server. Optional values that are null are left out of the body.
 */
public class NXPCreateKakaoGuildChatRequest extends NXToyBoltRequest {

    public NXPCreateKakaoGuildChatRequest(String guildName, String serverId, String playerId, String characterId, String guildImage, String guildProfile, String playerImage, String customParam) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createKakaoGuildChat.nx");

        Map<String, Object> messageBody = new HashMap<>();
        // The four required keys are always put, even when a value is null, because HashMap keeps
        // null values. A null guildName, serverId, playerId or characterId is therefore still sent
        // as a key.
        messageBody.put("guildName", guildName);
        messageBody.put("serverId", serverId);
        messageBody.put("playerId", playerId);
        messageBody.put("characterId", characterId);
        // Unlike the required keys, a null optional value leaves its key out of the map. With only
        // guildImage given, the body has five keys.
        if (guildImage != null) {
            messageBody.put("guildImage", guildImage);
        }
        if (guildProfile != null) {
            messageBody.put("guildProfile", guildProfile);
        }
        if (playerImage != null) {
            messageBody.put("playerImage", playerImage);
        }
        if (customParam != null) {
            messageBody.put("customParam", customParam);
        }
        super.setMessageBody(messageBody);

        super.setResultClass(NXPCreateKakaoGuildChatResult.class);
    }
}
