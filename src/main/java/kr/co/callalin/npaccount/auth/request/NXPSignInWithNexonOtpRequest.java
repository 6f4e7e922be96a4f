/*
 * Builds the OTP sign-in POST from the caller's credential with COMMON crypto, turning a
 * provider's authentication info into the message body. The login type decides whether userID is
 * sent and how the password is encoded. For the NXCom type with an email-shaped ID, the password
 * becomes an HMAC-SHA256 hex string under a fixed key, then Base64. Otherwise the raw password
 * bytes are Base64-encoded. The uuid values, termsApiVer and the optional body are merged in, and
 * the reply is parsed as ToyLoginResult.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPArenaProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

public class NXPSignInWithNexonOtpRequest extends NXToyBoltRequest {

    /**
     * Fixed HMAC key for the password digest on the email login path.
     */
    private static final String NXCOM_CRYPTO_KEY = "NexonUser";

    public NXPSignInWithNexonOtpRequest(@NonNull NXPAuthRequestCredential authRequestCredential,
                                        @NonNull String uuid,
                                        @NonNull String uuid2,
                                        @NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo,
                                        @NonNull NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        super(authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signInWithNexonOTP.nx");
        setResultClass(ToyLoginResult.class);

        HashMap<String, Object> messageBody = new HashMap<>();

        String loginId = providerAuthenticationInfo.getId();
        int loginType = providerAuthenticationInfo.getLoginType();
        // userID is sent only for main provider types. A null ID there is sent as an empty string
        // rather than dropped.
        if (NXToyLoginType.isMainProviderType(loginType)) {
            messageBody.put("userID", loginId != null ? loginId : "");
        }

        // autoLogin is true only for the two provider info types checked here, and only when their
        // ID is null. An Arena info with no ID gives true; the same info with an ID, or any other
        // provider type, gives false.
        boolean isAutoLogin = ((providerAuthenticationInfo instanceof NXPArenaProviderAuthenticationInfo) ||
                (providerAuthenticationInfo instanceof NXPKrpcProviderAuthenticationInfo))
                && (providerAuthenticationInfo.getId() == null);

        messageBody.put("autoLogin", isAutoLogin);

        NXToyCommonPreferenceController commonPreferenceSingleton = NXToyCommonPreferenceController.getInstance();
        messageBody.put("uuid", uuid);
        messageBody.put("uuid2", uuid2);
        messageBody.put("memType", loginType);
        // termsApiVer is read from the common preferences at construction time.
        messageBody.put("termsApiVer", commonPreferenceSingleton.getTermsApiVer());

        char[] loginPassword = providerAuthenticationInfo.getPasswordChars();
        // A null password becomes an empty array, which encodes to an empty string on the plain
        // Base64 branch.
        if (loginPassword == null) {
            loginPassword = new char[0];
        }
        // The bytes are made from a copy of the char array; this byte array is zero-filled once
        // encoding is done.
        byte[] passwordBytes = NXByteUtil.charArrayToBytes(Arrays.copyOf(loginPassword, loginPassword.length));
        String password = "";
        String passwordConvert;
        // Both conditions must hold: the NXCom login type and a loginId that passes the email
        // check. An NXCom ID that is not an email falls through to plain Base64.
        if (loginType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(loginId)) {
            try {
                passwordConvert = NXStringUtil.base64EncodeStr(NXCrypto.encodeHmacSha256ToHexString(NXCOM_CRYPTO_KEY, passwordBytes));
                password = passwordConvert;
            } catch (Exception e) {
                // On failure passwd is sent as an empty string, because password is only assigned
                // after encoding succeeds.
                ToyLog.e("encodeHmacSha256ToHexString failed :" + e);
            }
        } else {
            passwordConvert = NXStringUtil.base64EncodeStr(passwordBytes, 0);
            password = passwordConvert;
        }
        messageBody.put("passwd", password);
        messageBody.put("optional", signInRequestOptionalBody.getSignInRequestOptionalBody());
        // Zeroes the password bytes after the encoded string is built, so only the encoded form
        // stays in the body.
        Arrays.fill(passwordBytes, (byte) 0);

        super.setMessageBody(messageBody);

    }
}
