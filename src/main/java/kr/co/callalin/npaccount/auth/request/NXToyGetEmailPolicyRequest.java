/*
 * Builds the POST that reads the signed-in user's email collection policy; it sends an empty body,
 * relies on the session credential with NPSN for both crypto arguments, and reads the answer into
 * the email policy result shared with the delete request.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * Gets the email collection policy of the signed-in user.
 */
public class NXToyGetEmailPolicyRequest extends NXToyBoltRequest {
    public NXToyGetEmailPolicyRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEmailPolicy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
