/*
 * Builds the OTP security-info validation POST with the session credential and COMMON crypto. It
 * has two forms that share the same path and the result class
 * NXPValidateNexonOtpSecurityInfoResult. One identifies the member by serial number and auth
 * identifier; the other uses a platform user ID and a device identifier. Both send completeToken,
 * and only the body keys differ, so callers pick the form that matches the identifiers they hold.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;

public class NXPValidateSecurityInfoWithNexonOtpRequest extends NXToyBoltRequest {

    /**
     * Member-number form: sends memberSN, authIdentifier and completeToken.
     */
    public NXPValidateSecurityInfoWithNexonOtpRequest(long memberSn,
                                                      @NonNull String authIdentifier,
                                                      @NonNull String completeToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // memberSn is boxed to a Long in the map, so it stays numeric rather than becoming a
        // string.
        messageBody.put("memberSN", memberSn);
        messageBody.put("authIdentifier", authIdentifier);
        messageBody.put("completeToken", completeToken);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPValidateNexonOtpSecurityInfoResult.class);
    }

    /**
     * Platform form: sends platformUserId and deviceIdentifier in place of memberSN and
     * authIdentifier. The credential, crypto, path and result class are the same as in the first
     * constructor.
     */
    public NXPValidateSecurityInfoWithNexonOtpRequest(
            @NonNull String platformUserId,
            @NonNull String deviceIdentifier,
            @NonNull String completeToken) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON,
                NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("platformUserId", platformUserId);
        messageBody.put("deviceIdentifier", deviceIdentifier);
        messageBody.put("completeToken", completeToken);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPValidateNexonOtpSecurityInfoResult.class);
    }
}
