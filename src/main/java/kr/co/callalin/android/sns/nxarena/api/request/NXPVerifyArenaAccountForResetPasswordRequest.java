/*
 * Builds a POST to the arena endpoint that checks a reset code. The body holds the code, email,
 * language, and the new password after encodePassword.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Sends the mailed code with the new password of an arena account.
 */
public class NXPVerifyArenaAccountForResetPasswordRequest extends NXToyGWBoltRequest {

    /**
     * The caller's password array is copied, not cleared, so wiping it stays with the caller. A
     * null password throws NullPointerException during encoding.
     */
    public NXPVerifyArenaAccountForResetPasswordRequest(String verificationCode, String email, char[] password, String language) {
        super.addPathToHttpURL("/sdk/arena/verifyCodeForResetPassword.nx");
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("verificationCode", verificationCode);
        messageBody.put("email", email);
        messageBody.put("password", encodePassword(password));
        messageBody.put("language", language);
        super.setMessageBody(messageBody);
    }

    /**
     * Base64 of the password's UTF-8 bytes; the byte copy is zeroed once encoded.
     */
    private static String encodePassword(char[] password) {
        // Converting a copy keeps the caller's char array out of charArrayToBytes.
        byte[] passwordBytes = NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length));
        String encoded = NXStringUtil.base64EncodeStr(passwordBytes, 0);
        // Zeroing runs after encoding, so only the temporary bytes are wiped and the encoded
        // string is kept.
        Arrays.fill(passwordBytes, (byte) 0);
        return encoded;
    }
}
