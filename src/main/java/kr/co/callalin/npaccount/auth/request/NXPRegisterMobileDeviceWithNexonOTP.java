/*
 * Builds the POST that registers this device for OTP against a member number. Unlike the NPSN
 * requests beside it, it passes COMMON for both crypto arguments, and its result type is the plain
 * NXToyResult, so only the base result fields come back.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;

/**
 * Registers this device for the OTP of a member.
 */
public class NXPRegisterMobileDeviceWithNexonOTP extends NXToyBoltRequest {
    public NXPRegisterMobileDeviceWithNexonOTP(long memberSN, String registrationToken, String serialCode, String clientIdentifier, String deviceId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerMobileDeviceWithNexonOTP.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // All five values go into the body as passed, with memberSN boxed to a Long; none is
        // checked for null or empty, so a null String is stored in the map as a null value.
        messageBody.put("memberSN", memberSN);
        messageBody.put("registrationToken", registrationToken);
        messageBody.put("serialCode", serialCode);
        messageBody.put("clientIdentifier", clientIdentifier);
        messageBody.put("deviceId", deviceId);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
