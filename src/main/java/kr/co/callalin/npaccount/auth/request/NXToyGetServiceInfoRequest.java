/*
 * Builds the POST that fetches the game's service information into NXToyInitDataResult, with
 * COMMON crypto and the session credential.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyInitDataResult;

/**
 * Gets the service information of the game (the same data enter toy stores).
 */
public class NXToyGetServiceInfoRequest extends NXToyBoltRequest {
    public NXToyGetServiceInfoRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getServiceInfo.nx");
        // The empty map is set inline, so no fields are sent with this call.
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyInitDataResult.class);
    }
}
