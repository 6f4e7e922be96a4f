/*
 * Builds a POST request to the getEventKeys endpoint with the session's auth credential, and has
 * replies parsed into NXPEventKeysInfoResult. No message body is set, so the endpoint, method and
 * result class are all it configures.
 */
package kr.co.callalin.npaccount.eventkeys.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltV2Request;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.eventkeys.result.NXPEventKeysInfoResult;

/**
 * Fetches the event keys and the marketing tool settings of the service.
 */
public class NXPEventKeysInfoRequest extends NXToyBoltV2Request {

    public NXPEventKeysInfoRequest() {
        // Always COMMON crypto, whatever the session's login state.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        setMethod(NXToyRequestMethod.POST);
        setResultClass(NXPEventKeysInfoResult.class);
    }

    @Override
    protected String getEndPoint() {
        return "getEventKeys";
    }
}
