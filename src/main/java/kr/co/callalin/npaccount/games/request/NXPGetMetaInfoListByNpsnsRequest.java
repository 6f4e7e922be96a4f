/*
 * Builds a POST to getMetaInfoListByNpsns that asks for the meta information of many users in one
 * call, under NPSN crypto and the session's auth credential. Unlike the per-character requests it
 * sends no guid, world or character id, only the game server code and the list of npsns. Replies
 * map to NXPGameMetaInfoListResult.
 */
package kr.co.callalin.npaccount.games.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.games.Games;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;

/**
 * Reads the meta information of several users at once; the reply is keyed by npsn.
 */
public class NXPGetMetaInfoListByNpsnsRequest extends NXToyBoltV2Request {

    public NXPGetMetaInfoListByNpsnsRequest(List<String> npsns) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        setMethod(NXToyRequestMethod.POST);

        Map<String, Object> messageBody = new HashMap<>();
        // Read at construction, like in the other meta requests.
        messageBody.put("gameServerCode", Games.getInstance().getGameServerCode());
        messageBody.put("npsns", npsns);
        setMessageBody(messageBody);

        setResultClass(NXPGameMetaInfoListResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getMetaInfoListByNpsns";
    }
}
