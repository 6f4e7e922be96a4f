/*
 * Builds a POST to the agree-terms endpoint whose body holds stripped copies of the given terms
 * and the terms API version read from common preferences, and names the result class the reply is
 * parsed into. All the work happens in the constructor: the session's auth credential and the
 * crypto types go to the superclass first, then the method, path, body and result class are set on
 * it.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;

/**
 * Agrees to terms without replacing the stored toy token; only IDs and flags of the terms are sent.
 */
public class NXPAgreeTermsWithoutUpdateToyTokenRequest extends NXToyBoltRequest {
    /**
     * The terms list must not be null, because termsBody iterates it; an empty list yields an
     * empty terms list in the body.
     */
    public NXPAgreeTermsWithoutUpdateToyTokenRequest(List<NXToyTerm> terms) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTermsWithoutUpdateToyToken.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("terms", termsBody(terms));
        messageBody.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        super.setMessageBody(messageBody);
        super.setResultClass(NXPAgreeTermsWithoutUpdateToyTokenResult.class);
    }

    /**
     * Copies of the terms with empty title and contents, so only IDs and flags reach the server.
     */
    private static List<NXToyTerm> termsBody(List<NXToyTerm> terms) {
        List<NXToyTerm> copies = new ArrayList<>();
        // Each element is rebuilt rather than edited in place, so the caller's term objects keep
        // their title and contents; three input terms give three new objects.
        for (NXToyTerm term : terms) {
            NXToyTerm t = new NXToyTerm();
            t.termID = term.termID;
            t.isAgree = term.isAgree;
            t.isUpdate = term.isUpdate;
            t.contents = "";
            t.title = "";
            copies.add(t);
        }
        return copies;
    }
}
