/*
 * Configures, in its constructor alone, a POST to the game info endpoint whose reply is parsed as
 * NXToyGameInfoResult.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;

/**
 * Fetches the game's rating and distributor information shown by the game info dialog.
 */
public class NXToyGetGameInfoRequest extends NXToyBoltRequest {

    public NXToyGetGameInfoRequest() {
        // The credential is read from the session manager when the object is built, so build the
        // request only once the session is in place; both crypto types are COMMON.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getGameInfo.nx");
        // The endpoint takes no parameters, so an empty map is set as the body.
        super.setMessageBody(new HashMap<>());
        super.setResultClass(NXToyGameInfoResult.class);
    }
}
