/*
 * Builds a POST to the getVisiblePlacements endpoint with the current session credential and NPSN
 * as both crypto types. It sends the placement ID list and parses the reply as
 * NXPGetVisibleEvePlacementsResult. It has no cache policy.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;

public class NXPGetVisibleEvePlacementsRequest extends NXToyBoltV2Request {

    public NXPGetVisibleEvePlacementsRequest(@NonNull final List<String> placementIds) {
        super(
                NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN,
                NXToyCryptoType.NPSN
        );

        super.setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> messageBody = new HashMap<>();
        // The whole list goes under the key placementId. For example, ["a","b"] is sent as
        // placementId: ["a","b"].
        messageBody.put("placementId", placementIds);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetVisibleEvePlacementsResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getVisiblePlacements";
    }
}
