/*
 * Builds the POST that withdraws the phone number collection policy for one number, with the
 * session credential and NPSN crypto. It shares its result type with the get-phone-number-policy
 * request, so both responses are read into the same class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

/**
 * Withdraws the phone number collection policy for a phone number.
 */
public class NXToyDeletePhoneNumberPolicyRequest extends NXToyBoltRequest {
    public NXToyDeletePhoneNumberPolicyRequest(String phoneNumber) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deletePhoneNumberPolicy.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // The number is sent as the caller gives it; no formatting or null check happens here.
        messageBody.put("phoneNumber", phoneNumber);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
