/*
 * Builds a POST to the joined-service-list endpoint for the signed-in user under one login type,
 * memType. The constructor reads the session's current auth credential, passes NPSN for both
 * crypto arguments, sets the path and the body, and names the joined-service-list result as the
 * type the response is read into.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;

/**
 * Gets the services the signed-in member has joined, shown before account deletion.
 */
public class NXPGetJoinServiceListByNpsnRequest extends NXToyBoltRequest {
    public NXPGetJoinServiceListByNpsnRequest(int memType) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getJoinServiceListByNpsn.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // memType is sent as given, boxed to an Integer, with no range check here.
        messageBody.put("memType", memType);
        super.setMessageBody(messageBody);
        super.setResultClass(NXPGetJoinServiceListByNpsnResult.class);
    }
}
