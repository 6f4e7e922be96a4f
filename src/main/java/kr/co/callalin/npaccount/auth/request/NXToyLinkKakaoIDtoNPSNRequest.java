/*
 * Builds the POST that links a member ID to the signed-in user, with NPSN for both crypto
 * arguments and the session credential.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyLinkMemIDtoNPSNResult;

/**
 * Links a Kakao player to the signed-in user.
 */
public class NXToyLinkKakaoIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyLinkKakaoIDtoNPSNRequest(int memType, String memID, String memberKey) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        // The path is the generic link endpoint and memType comes from the caller, so nothing in
        // this class fixes which provider is linked; the caller's memType decides it.
        super.addPathToHttpURL("/sdk/linkMemIDtoNPSN.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        messageBody.put("memID", memID);
        // memberKey is sent alongside memID without checks; a null is placed in the body as a null
        // value.
        messageBody.put("memberKey", memberKey);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyLinkMemIDtoNPSNResult.class);
    }
}
