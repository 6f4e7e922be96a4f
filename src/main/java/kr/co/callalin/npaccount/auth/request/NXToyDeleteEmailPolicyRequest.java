/*
 * Builds the POST that withdraws the email collection policy, with the session credential and NPSN
 * for both crypto arguments. Its result type is the same email policy result the get-email-policy
 * request uses, so both responses are read into one class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * Withdraws the email collection policy.
 */
public class NXToyDeleteEmailPolicyRequest extends NXToyBoltRequest {
    public NXToyDeleteEmailPolicyRequest(String status) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deleteEmailPolicy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // status is passed through as a String without any check on its value.
        messageBody.put("status", status);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
