/*
 * Builds a POST to the encrypt-token endpoint with an empty body and parses the reply into
 * NXPGetEncryptTokenByNexonSNResult. The member is identified only through the auth request
 * credential taken from the session manager.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;

/**
 * Gets an encrypted token for the signed-in member, used to open member pages.
 */
public class NXPGetEncryptTokenByNexonSNRequest extends NXToyBoltRequest {
    public NXPGetEncryptTokenByNexonSNRequest() {
        // The credential is fetched once, here, when the object is built, not when the request is
        // sent.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEncryptTokenByNexonSN.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetEncryptTokenByNexonSNResult.class);
    }
}
