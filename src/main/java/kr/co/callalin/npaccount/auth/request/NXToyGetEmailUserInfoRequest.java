/*
 * Builds the POST that looks up the email account for a token the caller supplies.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;

/**
 * Gets the email account of the given token.
 */
public class NXToyGetEmailUserInfoRequest extends NXToyBoltRequest {
    public NXToyGetEmailUserInfoRequest(String npToken) {
        // Unlike the other requests here, the credential is built fresh from a null first value
        // and the given token instead of being taken from the session manager, so the lookup uses
        // this token whatever the session holds.
        super(new NXPAuthRequestCredential(null, npToken), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEmailUserInfo.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyEmailUserInfoResult.class);
    }
}
