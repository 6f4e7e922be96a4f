/*
 * Builds the POST that records the user's answer to the phone number policy for one number. It
 * uses the session credential and NPSN crypto on both sides.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

/**
 * Agrees to the phone number collection policy for a phone number.
 */
public class NXToyPutPhoneNumberPolicyRequest extends NXToyBoltRequest {
    public NXToyPutPhoneNumberPolicyRequest(String phoneNumber) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putPhoneNumberPolicy.nx");

        // The number is put in exactly as the caller formatted it. Nothing here normalises or
        // checks it, and a null argument is stored as null.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("phoneNumber", phoneNumber);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
