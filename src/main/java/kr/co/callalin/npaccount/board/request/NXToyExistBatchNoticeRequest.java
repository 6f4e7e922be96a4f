/*
 * Builds an authenticated POST request to the isExistBatchNotice endpoint, optionally carrying a
 * commId body. It tells the caching layer to keep only successful results, with an expiry setting
 * of 60.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.board.result.NPExistBatchNoticeResult;

public class NXToyExistBatchNoticeRequest extends NXToyBoltV2Request implements NXPCachePolicyInterface {

    public NXToyExistBatchNoticeRequest(String commId) {

        // Uses the session's auth credential and COMMON crypto type for both directions.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        setMethod(NXToyRequestMethod.POST);

        // A null or empty commId sends no message body at all, rather than an empty map.
        if (!NXStringUtil.isNullOrEmpty(commId)) {
            Map<String, Object> options = new HashMap<>();
            options.put("commId", commId);
            setMessageBody(options);
        }

        setResultClass(NPExistBatchNoticeResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "isExistBatchNotice";
    }

    @Override
    public boolean shouldSaveCache(NXToyResult result) {
        // Only errorCode 0 is cached, so failures are always fetched again.
        return result.errorCode == 0;
    }

    @Override
    public int getCacheExpiryDate() {
        // The unit of 60 is defined by the cache policy interface.
        return 60;
    }
}
