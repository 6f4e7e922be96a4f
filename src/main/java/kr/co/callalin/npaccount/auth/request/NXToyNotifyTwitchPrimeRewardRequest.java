/*
 * Builds the POST that reports a rewarded offer. It uses the session credential and NPSN crypto
 * for both the request and the response.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;

/**
 * Reports that a Twitch Prime offer was rewarded.
 */
public class NXToyNotifyTwitchPrimeRewardRequest extends NXToyBoltRequest {
    public NXToyNotifyTwitchPrimeRewardRequest(String accessToken, String offerId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/notifyTwitchPrimeReward.nx");

        // The body holds just the access token and the offer ID as given, and null arguments go
        // into the map unchanged. The result is typed as a plain NXToyResult, which has no extra
        // result set to read.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("accessToken", accessToken);
        messageBody.put("offerId", offerId);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
