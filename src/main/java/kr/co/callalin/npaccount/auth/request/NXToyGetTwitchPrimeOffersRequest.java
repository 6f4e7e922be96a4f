/*
 * Builds the POST that fetches the offers for one game id, with the session credential and NPSN
 * for both crypto arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;

/**
 * Gets the Twitch Prime offers of a game.
 */
public class NXToyGetTwitchPrimeOffersRequest extends NXToyBoltRequest {
    public NXToyGetTwitchPrimeOffersRequest(String amazonGameId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getTwitchPrimeOffers.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // The constructor parameter is sent under the key gameId instead of its own name, so the
        // wire field and the Java name differ here.
        messageBody.put("gameId", amazonGameId);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPToyTwitchPrimeOffersResult.class);
    }
}
