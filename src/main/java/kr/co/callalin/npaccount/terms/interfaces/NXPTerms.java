/*
 * Declares the contract for terms agreement: agreeing to a list of NXToyTerm with country and
 * website, agreeing without the token update, fetching the terms list, and showing terms. Results
 * come back through NPListener or the nested NXPAgreeTermsListener, and show also takes an
 * NXPUpdateNpTokenCallback that receives an action token string.
 */
package kr.co.callalin.npaccount.terms.interfaces;

import android.app.Activity;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.toy.listener.NPListener;

public interface NXPTerms {
    interface NXPAgreeTermsListener {
        void onResult(NXToyAgreeTermResult result);
    }

    interface NXPUpdateNpTokenCallback {
        void onUpdate(String actionToken);
    }

    void agree(Activity activity, List<NXToyTerm> termsList, String country, String website, NXPTerms.NXPAgreeTermsListener listener);
    void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NPListener listener);
    void getTermsList(NPListener listener);
    void show(Activity activity, List<NXToyTerm> termsList, boolean forceShow, String url, NPListener listener, NXPTerms.NXPUpdateNpTokenCallback npTokenCallback);
}
