/*
 * Builds a POST to /sdk/reactivateAccount.nx that asks for an account to be reactivated,
 * identified by member ID and member type, using COMMON crypto. The reply is a plain NXToyResult,
 * so only the base result fields are parsed.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

public class NXPReactivateAccountRequest extends NXToyBoltRequest {

    public NXPReactivateAccountRequest(@NonNull String platformUid, String npToken, int memberType) {
        // The credential is built from the passed npToken with an empty second value instead of
        // being taken from the session, so the request needs only the token.
        super(new NXPAuthRequestCredential(npToken, ""), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/reactivateAccount.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memberId", platformUid);
        messageBody.put("memberType", memberType);

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
