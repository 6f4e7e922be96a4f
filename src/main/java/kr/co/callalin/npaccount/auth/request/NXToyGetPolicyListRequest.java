/*
 * Builds the POST that fetches the policies for the user, keyed by the network's mobile country
 * and network codes, with the session credential and NPSN crypto.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

/**
 * Gets the policies that apply to the user in the network's country.
 */
public class NXToyGetPolicyListRequest extends NXToyBoltRequest {
    /**
     * Arguments come as mcc then mnc, the opposite order of the enter-toy constructor; swapping
     * them sends each code under the other key with no error.
     */
    public NXToyGetPolicyListRequest(int mcc, int mnc) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPolicyList.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("mcc", mcc);
        messageBody.put("mnc", mnc);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyGetPolicyListResult.class);
    }
}
