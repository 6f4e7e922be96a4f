/*
 * Builds the POST that asks the server which public IP address it sees for this device. It passes
 * COMMON crypto instead of NPSN and sends an empty body, so only the session credential goes with
 * it.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyGetPublicIPResult;

/**
 * Gets the public IP address the server sees for this device.
 */
public class NXToyGetPublicIPRequest extends NXToyBoltRequest {
    public NXToyGetPublicIPRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPublicIP.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyGetPublicIPResult.class);
    }
}
