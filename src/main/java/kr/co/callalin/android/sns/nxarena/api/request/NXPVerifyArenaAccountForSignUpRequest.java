/*
 * Builds a POST to the arena sign-up verification endpoint carrying the mailed code and the email.
 * Everything is set in the constructor.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * Sends the code mailed for confirming a new arena account.
 */
public class NXPVerifyArenaAccountForSignUpRequest extends NXToyGWBoltRequest {

    /**
     * Unlike the other arena requests, this one sends no language field; values go in unchecked.
     */
    public NXPVerifyArenaAccountForSignUpRequest(String verificationCode, String email) {
        super.addPathToHttpURL("/sdk/arena/verifyCodeForSignUp.nx");
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("verificationCode", verificationCode);
        messageBody.put("email", email);
        super.setMessageBody(messageBody);
    }
}
