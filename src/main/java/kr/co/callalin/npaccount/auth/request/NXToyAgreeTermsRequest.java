/*
 * Builds a POST to /sdk/agreeTerms.nx that records the session user's term agreements, using the
 * session credential and NPSN as both crypto types. Each term is copied into a fresh NXToyTerm
 * that keeps termID, isAgree and isUpdate but blanks contents and title. The body also carries
 * termsApiVer from the common preferences and, when non-empty, iivKey. The reply is parsed as
 * NXToyAgreeTermResult.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

/**
 * 약관 동의 리퀘스트
 */
public class NXToyAgreeTermsRequest extends NXToyBoltRequest {

    public NXToyAgreeTermsRequest(
        List<NXToyTerm> terms,
        @Nullable String iivKey) {
        super(
            NXToySessionManager.getInstance().getAuthRequestCredential(),
            NXToyCryptoType.NPSN,
            NXToyCryptoType.NPSN
        );

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTerms.nx");
        
        // New objects are built instead of reusing the caller's terms, so blanking contents and
        // title leaves the caller's list unchanged.
        List<NXToyTerm> nxToyTerms = new ArrayList<>();
        // Unlike the ticket variant, terms must be non-null, since iterating a null list throws
        // NullPointerException. An empty list sends an empty terms array.
        for(NXToyTerm term: terms) {
            NXToyTerm t = new NXToyTerm();
            t.termID = term.termID;
            t.isAgree = term.isAgree;
            t.isUpdate = term.isUpdate;
            t.contents = "";
            t.title = "";
            nxToyTerms.add(t);
        }
        
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("terms", nxToyTerms);
        NXToyCommonPreferenceController commonPreferenceSingleton = NXToyCommonPreferenceController.getInstance();
        messageBody.put("termsApiVer", commonPreferenceSingleton.getTermsApiVer());
        
        // A null or empty iivKey leaves the key out of the body.
        if (NXStringUtil.isNotEmpty(iivKey)) {
            messageBody.put("iivKey", iivKey);
        }
        
        super.setMessageBody(messageBody);

        super.setResultClass(NXToyAgreeTermResult.class);
    }
}
