/*
 * Builds a POST to createMetaInfo that stores a character's key-value meta map, using NPSN crypto
 * in both directions and the session's auth credential. The body is assembled once in the
 * constructor, so the game server code is read at that moment; setting it later does not change a
 * request already built. Replies map to NXPGameMetaInfoResult.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.games.Games;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;

/**
 * Saves the meta information of a character.
 */
public class NXPCreateMetaInfoRequest extends NXToyBoltV2Request {

    public NXPCreateMetaInfoRequest(String guid, String worldId, String characterId, Map<String, String> meta) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);

        // A HashMap gives the body keys no fixed order.
        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("guid", guid);
        // The server code set through NXPGames.setGameServerCode scopes the meta information.
        messageBody.put("gameServerCode", Games.getInstance().getGameServerCode());
        messageBody.put("worldId", worldId);
        messageBody.put("characterId", characterId);
        messageBody.put("meta", meta);
        setMessageBody(messageBody);

        setResultClass(NXPGameMetaInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "createMetaInfo";
    }
}
