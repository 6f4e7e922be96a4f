/*
 * Builds the POST that asks for the signed-in user's membership status under one login type. It
 * follows the common request shape: session credential, NPSN for both crypto arguments, POST
 * method, path, a one-field body and the status result type.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXPGetNexonUserStatusResult;

/**
 * Gets the membership status of the signed-in user for a login type.
 */
public class NXPGetNexonUserStatusRequest extends NXToyBoltRequest {
    public NXPGetNexonUserStatusRequest(int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonUserStatus.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // memType goes in under the key memType as a boxed Integer; its value is not checked here.
        messageBody.put("memType", memType);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetNexonUserStatusResult.class);
    }
}
