/*
 * Builds the POST that checks whether an email address is already registered as an email account,
 * using COMMON crypto and the session credential.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;

/**
 * Checks whether an email is registered as an email account.
 */
public class NXToyIsRegisteredNPAARequest extends NXToyBoltRequest {
    public NXToyIsRegisteredNPAARequest(String emailId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/isRegisteredNPAA.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // The address is sent under emailId as given; no format or null check is done here, so
        // validation is left to the caller or the server.
        messageBody.put("emailId", emailId);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyCheckEmailAccountRegisteredResult.class);
    }
}
