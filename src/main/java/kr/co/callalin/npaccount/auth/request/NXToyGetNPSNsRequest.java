/*
 * Builds the POST that maps provider member IDs of one login type to user numbers in a single
 * call, with the session credential and NPSN for both crypto arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import java.util.List;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;

/**
 * Gets the user numbers linked to the given provider member IDs.
 */
public class NXToyGetNPSNsRequest extends NXToyBoltRequest {
    public NXToyGetNPSNsRequest(int memType, List<String> memIDs) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSNs.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        // The list is sent as given; an empty or null list is not rejected here, and the same
        // memType applies to every ID in it.
        messageBody.put("memIDs", memIDs);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyNPSNsResult.class);
    }
}
