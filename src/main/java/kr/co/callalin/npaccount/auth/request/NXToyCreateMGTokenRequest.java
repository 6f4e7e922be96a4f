/*
 * Builds the POST that asks the server to create a guest backup code for the signed-in guest. It
 * takes the session credential at construction, passes NPSN for both crypto arguments and sends an
 * empty body, so the credential is its only input.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * Creates a guest backup code (MG token) for the signed-in guest.
 */
public class NXToyCreateMGTokenRequest extends NXToyBoltRequest {
    public NXToyCreateMGTokenRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createMGToken.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyCreateMGTokenResult.class);
    }
}
