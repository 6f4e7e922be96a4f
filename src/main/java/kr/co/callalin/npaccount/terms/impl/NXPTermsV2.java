/*
 * Implements NXPTerms by posting terms requests through NXToyRequestPostman and by showing
 * NXPTermsDialog. Results reach callers asynchronously through listeners, which may be null, in
 * which case the response is dropped. On success, agree sets the phone-number flag for the current
 * user's GUID. On success, agreeTermsWithoutUpdateToyToken also writes the agreed terms and the
 * returned npToken into the session before the caller is told.
 */
package kr.co.callalin.npaccount.terms.impl;

import android.app.Activity;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPUpdatedUser;

import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithTicketRequest;
import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest;
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPTermsDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPTermsV2 implements NXPTerms {

    @Override
    public void agree(Activity activity, List<NXToyTerm> agreeTerms, String ticket, String clientID, NXPTerms.NXPAgreeTermsListener listener) {
        // Built once so both request branches share it. The cast assumes that both request types
        // answer with an NXToyAgreeTermResult.
        NXToyRequestListener requestListener = (NXToyRequestListener) result -> {
            NXToyAgreeTermResult termResult = (NXToyAgreeTermResult) result;
            // The flag is set before the caller's listener runs, so the caller already sees the
            // updated preference.
            if (termResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                resetPhoneNumberFlag();
            }

            if (listener != null) {
                listener.onResult(termResult);
            }
        };

        // A non-empty ticket selects the ticket request, which also sends the device UUID.
        // Otherwise the plain request sends only the terms and clientID.
        if (NXStringUtil.isNotEmpty(ticket)) {
            String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
            NXPAgreeTermsWithTicketRequest request = new NXPAgreeTermsWithTicketRequest(ticket, uuid, clientID, agreeTerms);
            NXToyRequestPostman.getInstance().postRequest(request, requestListener);
        } else {
            NXToyAgreeTermsRequest request = new NXToyAgreeTermsRequest(agreeTerms, clientID);
            NXToyRequestPostman.getInstance().postRequest(request, requestListener);
        }
    }

    @Override
    public void getTermsList(NPListener listener) {
        NXToyGetTermsListRequest request = new NXToyGetTermsListRequest("app");
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    @Override
    public void show(Activity activity, List<NXToyTerm> termList, boolean showCancel, String ticket, NPListener listener, NXPUpdateNpTokenCallback callback) {
        // showCancel decides, through newInstance, whether the dialog offers a cancel option.
        NXPTermsDialog termsDialog = NXPTermsDialog.newInstance(activity, showCancel);
        termsDialog.setAgreeTermsList(termList);
        termsDialog.setResultListener(listener);
        termsDialog.setUpdateNpTokenCallback(callback);
        // The ticket is set only when non-empty, so without one the dialog keeps its own default.
        if (NXStringUtil.isNotEmpty(ticket)) {
            termsDialog.setTicket(ticket);
        }
        termsDialog.showDialog(activity, "NXPTermsDialog");
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> agreeTerms, NPListener listener) {
        NXPAgreeTermsWithoutUpdateToyTokenRequest request = new NXPAgreeTermsWithoutUpdateToyTokenRequest(agreeTerms);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The cast to the specific result type happens only after the success check.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXPAgreeTermsWithoutUpdateToyTokenResult tmpResult = (NXPAgreeTermsWithoutUpdateToyTokenResult) result;
                    // The session's login terms become exactly the list that was sent, together
                    // with the new npToken, and this happens before the listener is called.
                    NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setLoginTermsList(agreeTerms).setNpToken(tmpResult.result.npToken).build());
                }
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    private void resetPhoneNumberFlag() {
        // The flag is stored per GUID of the current auth credential.
        String guid = NXToySessionManager.getInstance().getAuthRequestCredential().getGuid();
        NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(guid, true);
    }
}
