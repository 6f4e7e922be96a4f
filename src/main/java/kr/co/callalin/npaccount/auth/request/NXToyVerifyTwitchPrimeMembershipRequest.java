/*
 * Builds the POST that checks an account's membership for a game, using the session credential and
 * NPSN crypto.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;

/**
 * Checks the Twitch Prime membership of an Amazon user.
 */
public class NXToyVerifyTwitchPrimeMembershipRequest extends NXToyBoltRequest {
    public NXToyVerifyTwitchPrimeMembershipRequest(String accessToken, String amazonGameId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/verifyTwitchPrimeMembership.nx");

        // The amazonGameId parameter is sent under the key "gameId". Any rename must change the
        // key, not just the parameter.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("accessToken", accessToken);
        messageBody.put("gameId", amazonGameId);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPToyTwitchPrimeMembershipResult.class);
    }
}
