/*
 * Builds the POST that creates an email account and signs it in, so its answer is typed as the
 * same login result as a plain sign-in. It uses COMMON crypto on both sides and the session
 * credential. The device identifiers and terms API version are read from the common preferences
 * when the constructor runs.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

/**
 * Creates an email account and signs it in; the answer is a sign-in result.
 */
public class NXToySignUpNPAARequest extends NXToyBoltRequest {

    public NXToySignUpNPAARequest(@NonNull String emailId, @NonNull String password, @NonNull NXToySignInRequestOptionalBody signInRequestOptionalBody) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signUpNPAA.nx");

        // The preference controller is fetched once and reused for the three reads below.
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("emailId", emailId);
        // The password String is encoded as UTF-8 bytes before Base64. For example, "ab" becomes
        // two bytes, while each non-ASCII character takes two to four bytes. This differs from
        // sign-in, which takes a char array and leaves its converter to choose the bytes.
        messageBody.put("passwd", NXStringUtil.base64EncodeStr(password.getBytes(StandardCharsets.UTF_8), 0));
        messageBody.put("uuid", commonPreference.getUUID());
        messageBody.put("uuid2", commonPreference.getUUID2());
        messageBody.put("termsApiVer", commonPreference.getTermsApiVer());
        // The optional body is shared with sign-in, so the same empty-value filtering applies
        // here.
        messageBody.put("optional", signInRequestOptionalBody.getSignInRequestOptionalBody());

        super.setMessageBody(messageBody);
        super.setResultClass(ToyLoginResult.class);
    }
}
