/*
 * Builds the POST that fetches the signed-in user's information, read into ToyUserInfoResult. The
 * credential is taken from the session manager when constructed and NPSN is passed for both crypto
 * arguments; the empty body leaves the credential as the only input.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;

/**
 * Gets the signed-in user's information and a fresh token.
 */
public class NXToyGetUserInfoRequest extends NXToyBoltRequest {
    public NXToyGetUserInfoRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserInfo.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(ToyUserInfoResult.class);
    }
}
