/*
 * Builds a cacheable POST to the getUrlCallSettings endpoint that sends the given placement IDs
 * under placementIds. It uses the current session credential and NPSN as both crypto types.
 * Through NXPCachePolicyInterface it tells the request layer which results to store and for how
 * long.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;

public class NXPGetUrlCallSettingsRequest extends NXToyBoltV2Request
        implements NXPCachePolicyInterface {
    /**
     * Cache lifetime in seconds; 300 is five minutes.
     */
    private static final int CACHE_EXPIRES_AFTER_SECONDS = 300;

    public NXPGetUrlCallSettingsRequest(@NonNull final List<String> placementIds) {
        super(
                NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN,
                NXToyCryptoType.NPSN
        );

        super.setMethod(NXToyRequestMethod.POST);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("placementIds", placementIds);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetUrlCallSettingsResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getUrlCallSettings";
    }

    @Override
    public boolean shouldSaveCache(@NonNull final NXToyResult result) {
        return result.errorCode == 0;
    }

    @Override
    public int getCacheExpiryDate() {
        return CACHE_EXPIRES_AFTER_SECONDS;
    }
}
