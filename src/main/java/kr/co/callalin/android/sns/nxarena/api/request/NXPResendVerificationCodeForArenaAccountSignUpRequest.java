/*
 * Builds a POST to the arena resend-verification endpoint. All the work is in the constructor,
 * which sets the path, method, result type, and a body of email and language.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * Asks the server to mail the sign-up verification code again.
 */
public class NXPResendVerificationCodeForArenaAccountSignUpRequest extends NXToyGWBoltRequest {

    /**
     * Values go into the body as given; nulls are not checked here, and the reply is read as a
     * plain NXToyResult.
     */
    public NXPResendVerificationCodeForArenaAccountSignUpRequest(String email, String language) {
        super.addPathToHttpURL("/sdk/arena/resendVerificationCodeForSignUp.nx");
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("email", email);
        messageBody.put("language", language);
        super.setMessageBody(messageBody);
    }
}
