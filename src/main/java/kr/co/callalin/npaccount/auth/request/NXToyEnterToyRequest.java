/*
 * Builds the launch request that sends the network codes plus identifiers stored in the common
 * preferences. It passes COMMON for both crypto arguments and reads its result into
 * EnterToyResult. The constructor takes mnc before mcc, the reverse of the policy list request, so
 * callers must pass the arguments in this order.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;

/**
 * First request of a launch: tells the server the device's network codes and gets the service information back.
 */
public class NXToyEnterToyRequest extends NXToyBoltRequest {
    public NXToyEnterToyRequest(int mnc, int mcc) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/enterToy.nx");

        // uuid, uuid2 and termsApiVer are read from the preference controller when the request is
        // built, so values stored afterwards are not part of this request.
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("mnc", mnc);
        messageBody.put("mcc", mcc);
        messageBody.put("uuid", commonPreference.getUUID());
        messageBody.put("uuid2", commonPreference.getUUID2());
        messageBody.put("termsApiVer", commonPreference.getTermsApiVer());
        super.setMessageBody(messageBody);
        super.setResultClass(EnterToyResult.class);
    }
}
