/*
 * Builds the POST that asks for a password reset mail for an email account.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;

/**
 * Asks for a password reset mail of an email account.
 */
public class NXToyRequestResetPasswordNPAARequest extends NXToyBoltRequest {
    public NXToyRequestResetPasswordNPAARequest(String emailId) {
        // This uses COMMON crypto for both the request and the response, as sign-in and sign-up
        // do, unlike the NPSN type used by the session-bound requests.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/requestResetPasswordNPAA.nx");

        // Only the email ID goes in the body, passed through as given.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("emailId", emailId);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
