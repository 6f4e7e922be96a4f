/*
 * Builds a POST to the arena password-change endpoint. The body holds the member id, language, and
 * the current and new passwords, each passed through encodePassword before it goes in.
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
 * Changes the password of an arena account that must change it, given the current one.
 */
public class NXPSendResetPasswordForSUserRequest extends NXToyGWBoltRequest {

    /**
     * The caller's char arrays are only copied, never cleared, so wiping them after construction
     * is left to the caller. A null password throws NullPointerException at password.length.
     */
    public NXPSendResetPasswordForSUserRequest(String memberId, char[] currentPassword, char[] newPassword, String language) {
        super.addPathToHttpURL("/sdk/arena/sendResetPasswordForSUser.nx");
        super.setMethod(NXToyRequestMethod.POST);
        super.setResultClass(NXToyResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memberId", memberId);
        messageBody.put("currentPassword", encodePassword(currentPassword));
        messageBody.put("newPassword", encodePassword(newPassword));
        messageBody.put("language", language);
        super.setMessageBody(messageBody);
    }

    /**
     * Base64 of the password's UTF-8 bytes; the byte copy is zeroed once encoded.
     */
    private static String encodePassword(char[] password) {
        // The chars are copied first, so charArrayToBytes never receives the caller's array.
        byte[] passwordBytes = NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length));
        String encoded = NXStringUtil.base64EncodeStr(passwordBytes, 0);
        // Zeroing happens after encoding, so the returned string is unaffected.
        Arrays.fill(passwordBytes, (byte) 0);
        return encoded;
    }
}
