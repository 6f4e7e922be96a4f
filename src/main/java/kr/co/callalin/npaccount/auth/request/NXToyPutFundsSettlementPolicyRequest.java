/*
 * Builds the POST that records the user's answer to the funds settlement policy for a given mnc
 * and mcc pair. It uses the session credential and NPSN crypto on both sides.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;

/**
 * Agrees to the funds settlement policy.
 */
public class NXToyPutFundsSettlementPolicyRequest extends NXToyBoltRequest {
    public NXToyPutFundsSettlementPolicyRequest(int mnc, int mcc, String status) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putFundsSettlementPolicy.nx");

        // The two int codes are boxed to Integer when put in the map, so they keep their numeric
        // type instead of becoming strings. For example, mcc 450 is stored as the Integer 450. The
        // status string goes in as given.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("mnc", mnc);
        messageBody.put("mcc", mcc);
        messageBody.put("status", status);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyFundsSettlementPolicyResult.class);
    }
}
