/*
 * Builds the sign-in POST from a caller-supplied credential, the member ID and secret, both device
 * identifiers, the member type and the optional body. The request uses COMMON crypto on both
 * sides. The secret is turned from chars into bytes and Base64-encoded into the body. The byte
 * buffer is then zero-filled, while the caller still owns the char array it passed in.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * Signs in with a provider's ID and secret (a password, or the provider's access token). The
 * secret is sent as Base64 of its bytes; the byte copy is wiped once encoded.
 */
public class NXToySignInRequest extends NXToyBoltRequest {

    public NXToySignInRequest(@NonNull NXPAuthRequestCredential authRequestCredential,
                              @Nullable String id,
                              @Nullable char[] password,
                              @NonNull String uuid,
                              @NonNull String uuid2,
                              int loginType,
                              @NonNull NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        // The credential comes from the caller rather than the session manager, so the caller
        // decides which credential signs the sign-in.
        super(authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signIn.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // A null ID is sent as an empty string, so the "userID" key is always present.
        messageBody.put("userID", id != null ? id : "");
        messageBody.put("uuid", uuid);
        messageBody.put("uuid2", uuid2);
        messageBody.put("memType", loginType);
        // The terms API version is read from the common preferences at construction time, not
        // passed in.
        messageBody.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());

        // A null password becomes a zero-length array. The "passwd" key is then still filled with
        // the encoding of zero bytes.
        char[] loginPassword = password != null ? password : new char[0];
        // The bytes are made from a copy of the chars, so the conversion never works on the
        // caller's array.
        byte[] passwordBytes = NXByteUtil.charArrayToBytes(Arrays.copyOf(loginPassword, loginPassword.length));
        messageBody.put("passwd", NXStringUtil.base64EncodeStr(passwordBytes, 0));
        // The zero-fill must come after encoding. Moving it earlier would encode an all-zero
        // buffer in place of the secret.
        Arrays.fill(passwordBytes, (byte) 0);

        // The optional map is built fresh here. Empty email or token values are already left out
        // of it.
        messageBody.put("optional", signInRequestOptionalBody.getSignInRequestOptionalBody());

        super.setMessageBody(messageBody);
        super.setResultClass(ToyLoginResult.class);
    }
}
