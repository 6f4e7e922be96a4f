/*
 * Builds the POST that unlinks a provider member from the signed-in user.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyUnlinkMemIDtoNPSNResult;

/**
 * Unlinks a provider member from the signed-in user.
 */
public class NXToyUnlinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyUnlinkMemIDtoNPSNRequest(int memType, String memberKey) {
        // This is signed with the session credential and uses NPSN crypto on both sides, so it
        // acts on whoever is signed in when the request is built.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx");

        // The member type goes in as a boxed Integer and the member key as given. Together they
        // pick the link to remove.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        messageBody.put("memberKey", memberKey);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyUnlinkMemIDtoNPSNResult.class);
    }
}
