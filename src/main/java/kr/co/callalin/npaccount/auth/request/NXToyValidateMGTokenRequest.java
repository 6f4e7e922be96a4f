/*
 * Builds the POST that checks a guest backup code before a restore.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import java.util.HashMap;
import kr.co.callalin.npaccount.auth.result.NXToyValidateMGTokenResult;

/**
 * Checks a guest backup code before restoring.
 */
public class NXToyValidateMGTokenRequest extends NXToyBoltRequest {
    public NXToyValidateMGTokenRequest(String mgToken) {
        // It uses the session credential and NPSN crypto, the same setup as the restore request
        // that takes the same code.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateMGToken.nx");

        // Only the code is sent here. Unlike the restore request, no device identifiers go along.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("mgToken", mgToken);
        super.setMessageBody(messageBody);
        super.setResultClass(NXToyValidateMGTokenResult.class);
    }
}
