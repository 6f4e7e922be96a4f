/*
 * Builds the POST that checks a membership ID and password, sending the password through
 * encodePassword instead of as raw characters. It uses the session credential with COMMON for both
 * crypto arguments and names the validation result as the response type.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXStringUtil;
import java.util.Arrays;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXPValidateNXLoginResult;

/**
 * Validates a membership ID and password without signing in.
 */
public class NXPValidateNXLoginRequest extends NXToyBoltRequest {
    public NXPValidateNXLoginRequest(String id, char[] password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateNXLogin.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("id", id);
        // encodePassword runs while the body is built, so the Base64 string is fixed at
        // construction and later changes to the caller's char array do not alter it.
        messageBody.put("passwd", encodePassword(password));
        super.setMessageBody(messageBody);
        super.setResultClass(NXPValidateNXLoginResult.class);
    }

    /**
     * The password is sent as Base64 of its bytes; the byte copy is wiped afterwards and a null
     * password is sent as an empty string.
     */
    private static String encodePassword(char[] password) {
        // A null password yields the empty string instead of an exception, so the body always has
        // a passwd key.
        if (password == null) {
            return "";
        }
        // Converting a copy means the caller's char array is never handed to charArrayToBytes, so
        // whatever that call does to its argument leaves the caller's password as it was.
        byte[] passwordBytes = NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length));
        String encoded = NXStringUtil.base64EncodeStr(passwordBytes, 0);
        // The wipe comes after encoding because the Base64 string is built from these bytes;
        // clearing them first would encode zeros.
        Arrays.fill(passwordBytes, (byte) 0);
        return encoded;
    }
}
