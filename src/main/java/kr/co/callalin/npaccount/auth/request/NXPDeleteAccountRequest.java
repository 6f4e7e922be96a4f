/*
 * Builds a POST to the delete-account endpoint and parses the reply into
 * NXPToyDeleteAccountResult; everything is fixed in the constructor, so every instance describes
 * the same call.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;

/**
 * Deletes the signed-in account.
 */
public class NXPDeleteAccountRequest extends NXToyBoltRequest {
    public NXPDeleteAccountRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deleteAccount.nx");

        // The body map is empty but still set; the request sends no parameters of its own, so
        // which account is affected depends only on the session credential.
        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(NXPToyDeleteAccountResult.class);
    }
}
