/*
 * Builds a POST request for one second-password endpoint. The caller supplies the endpoint name
 * and body, and the constructor adds the session's auth credential, NPSN crypto for both request
 * and reply, the /sdk path and the class the reply is read into.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.Map;

import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;

/**
 * One second-password call of the signed-in user, e.g. "getSecondPasswordInfo" posted to
 * /sdk/getSecondPasswordInfo.nx. The body is encrypted with the user's npsn.
 */
public class NXToySecondPasswordRequest extends NXToyBoltRequest {

    public NXToySecondPasswordRequest(String endPoint, Map<String, Object> messageBody) {
        // The credential passed up is read from the session manager at the moment this constructor
        // runs.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/" + endPoint + ".nx");
        super.setMessageBody(messageBody);
        super.setResultClass(NXToySecondPasswordResult.class);
    }
}
