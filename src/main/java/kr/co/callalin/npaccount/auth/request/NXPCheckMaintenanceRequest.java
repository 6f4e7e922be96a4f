/*
 * Builds a POST to the maintenance-check endpoint with an empty body, sent with the session's auth
 * request credential, and parses the reply into CheckMaintenanceResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;

/**
 * Checks the maintenance state of the game server whose code travels in the game-server header.
 */
public class NXPCheckMaintenanceRequest extends NXToyBoltRequest {
    public NXPCheckMaintenanceRequest() {
        // Unlike the account requests beside it, this one passes COMMON rather than NPSN for both
        // crypto type arguments.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/checkMaintenance.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(CheckMaintenanceResult.class);
    }
}
