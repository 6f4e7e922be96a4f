package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

/**
 * Gets the OTP state of a member for sign-in.
 */
public class NXToyGetUserSecurityInfoRequest extends NXToyBoltRequest {
    public NXToyGetUserSecurityInfoRequest(String authIdentifier, long memberSN) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserSecurityInfo.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("authIdentifier", authIdentifier);
        messageBody.put("memberSN", memberSN);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyGetUserSecurityInfoResult.class);
    }
}
