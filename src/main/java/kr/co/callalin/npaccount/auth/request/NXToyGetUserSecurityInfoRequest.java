/*
 * Builds the POST that asks for a member's security state, with four ways to name the member.
 * Every public constructor first calls the private no-argument constructor, which fixes the
 * credential, COMMON crypto, method, path and result type, and then sets a body of its own. The
 * no-argument constructor sets no body, so it stays private and is only reached through this()
 * from a constructor that adds one.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.request.model.UserSecurityInfoOptionalBodyInterface;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

/**
 * Gets the OTP (security) state of a member before sign-in completes. The member is named by its
 * member number (auto sign-in), by provider credentials, by login type and provider ID, or by a
 * prepared body (Arena 2FA).
 */
public class NXToyGetUserSecurityInfoRequest extends NXToyBoltRequest {

    private static final String PATH = "/sdk/getUserSecurityInfo.nx";

    public NXToyGetUserSecurityInfoRequest(@NonNull String authIdentifier, long memberSN) {
        this();
        HashMap<String, Object> messageBody = new HashMap<>();
        // This form sends authIdentifier with a member number boxed as a Long, and no memType or
        // userID.
        messageBody.put("authIdentifier", authIdentifier);
        messageBody.put("memberSN", memberSN);
        super.setMessageBody(messageBody);
    }

    /**
     * The provider's secret is sent as Base64 of its bytes; the byte copy is wiped once encoded.
     */
    public NXToyGetUserSecurityInfoRequest(@NonNull NXPProviderAuthenticationInfo authenticationInfo, @NonNull String authIdentifier) {
        this();
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("authIdentifier", authIdentifier);
        messageBody.put("memType", authenticationInfo.getLoginType());
        // A null provider ID is sent as an empty string, so userID is always present.
        messageBody.put("userID", authenticationInfo.getId() != null ? authenticationInfo.getId() : "");

        char[] password = authenticationInfo.getPasswordChars();
        // A null password becomes an empty char array, so encoding always runs and passwd is
        // always present; the copy keeps the provider's own array out of charArrayToBytes.
        char[] passwordCopy = password != null ? Arrays.copyOf(password, password.length) : new char[0];
        byte[] passwordBytes = NXByteUtil.charArrayToBytes(passwordCopy);
        messageBody.put("passwd", NXStringUtil.base64EncodeStr(passwordBytes, 0));
        // The bytes are cleared only after the Base64 string is already in the body; clearing
        // earlier would send the encoding of zeros.
        Arrays.fill(passwordBytes, (byte) 0);

        // optional is always added, even when empty; for example, with no fbBizToken the body
        // carries an empty optional map.
        Map<String, String> optional = new HashMap<>();
        if (NXStringUtil.isNotEmpty(authenticationInfo.getFbBizToken())) {
            optional.put("fbBizToken", authenticationInfo.getFbBizToken());
        }
        messageBody.put("optional", optional);
        super.setMessageBody(messageBody);
    }

    public NXToyGetUserSecurityInfoRequest(int loginType, @Nullable String authId) {
        this();
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", loginType);
        // This form sends only memType and userID, with no authIdentifier; a null authId becomes
        // an empty string.
        messageBody.put("userID", authId != null ? authId : "");
        super.setMessageBody(messageBody);
    }

    public NXToyGetUserSecurityInfoRequest(@NonNull UserSecurityInfoOptionalBodyInterface body) {
        this();
        // The caller's map is copied into a new HashMap, so later additions or removals on that
        // map do not reach this body; getUserSecurityInfoBody must not return null, because the
        // HashMap copy constructor throws NullPointerException on null.
        super.setMessageBody(new HashMap<String, Object>(body.getUserSecurityInfoBody()));
    }

    private NXToyGetUserSecurityInfoRequest() {
        // Shared setup: COMMON for both crypto arguments and the session credential read at
        // construction; the message body is left to the calling constructor.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(PATH);
        super.setResultClass(NXToyGetUserSecurityInfoResult.class);
    }
}
