/*
 * Builds the POST that fetches the terms list of one type, adding the terms API version kept in
 * the common preferences.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

/**
 * Gets the terms list of one type, for example "app" or "baseplate".
 */
public class NXToyGetTermsListRequest extends NXToyBoltRequest {
    public NXToyGetTermsListRequest(String type) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getTermsList.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // type is passed unchecked; a value the server does not know is not caught here.
        messageBody.put("type", type);
        // termsApiVer is read when the request is built and is the same preference value enter-toy
        // sends, so both calls report one version until the stored value changes.
        messageBody.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyTermsListResult.class);
    }
}
