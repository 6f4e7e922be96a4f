package kr.co.callalin.npaccount.terms;

import android.app.Activity;
import android.widget.Toast;

import com.callalin.npaccount.R;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.AuthErrorCode;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.eventkeys.NXPEventKeys;
import kr.co.callalin.npaccount.terms.impl.NXPTermsV2;
import kr.co.callalin.npaccount.terms.interfaces.NXPTerms;
import kr.co.callalin.toy.android.ui.auth.NXPAdInformationConsignmentDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Singleton entry point for terms. Each operation builds a fresh NXPTermsV2, so no terms state
 * survives between calls.
 */
public class NXPTermsManager {

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    private static volatile NXPTermsManager instance;
    /**
     * Values of NXToyTerm.isAgree.
     */
    public static final int TERMS_NONE = 0;
    public static final int TERMS_AGREE = 1;
    public static final int TERMS_DISAGREE = 2;
    /**
     * Values of NXToyTerm.optional.
     */
    public static final int TERMS_TYPE_REQUIRED = 0;
    public static final int TERMS_TYPE_OPTIONAL = 1;

    private NXPTermsManager() {
    }

    private NXPTerms createNXPTerms() {
        return new NXPTermsV2();
    }

    public static NXPTermsManager getInstance() {
        if (instance == null) {

            synchronized (NXPTermsManager.class) {
                if (instance == null) {
                    instance = new NXPTermsManager();
                }
            }

        }
        return instance;
    }

    public void agree(Activity activity, List<NXToyTerm> agreeTerms, String ticket, String clientID, NXPTerms.NXPAgreeTermsListener listener) {
        createNXPTerms().agree(activity, agreeTerms, ticket, clientID, listener);
    }

    public void getTermsList(NPListener listener) {
        createNXPTerms().getTermsList(listener);
    }

    /**
     * Get NptoyCommon server terms list and compare with AuthSDK terms list
     */
    public void getTermsList(List<NXToyTerm> sdkTermsList, NPListener listener) {
        // The server request is sent even when listener is null; only the result is dropped.
        getTermsList((NPListener) result -> {
            if (listener == null) {
                ToyLog.d("NPListener is null");
                return;
            }
            // toy server communicate fail
            if (result.errorCode != AuthErrorCode.Success.value) {
                ToyLog.d("Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText);
                listener.onResult(result);
                return;
            }

            // Assumes every successful result of this request is an NXToyTermsListResult.
            NXToyTermsListResult newTermsListResult = (NXToyTermsListResult) result;
            NXToyTermsListResult.ResultSet newTermsListResultSet = newTermsListResult.result;

            // set latest terms title from NptoyCommon terms list
            newTermsListResultSet.terms = compareCurrentTermsListToLoginTermsList(newTermsListResultSet.terms, sdkTermsList);
            listener.onResult(newTermsListResult);
        });
    }

    public void showTermsDetail(Activity activity, String title, int termsID) {
        String baseUrl = getPageServerURL();
        String url = baseUrl + "/term/text/" + termsID;

        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);

        NXBoardManager.getInstance().showWeb(activity, webInfo, true, null);
    }

    public void showTermsDetail(Activity activity, int termsID) {
        String baseUrl = getPageServerURL();
        String url = baseUrl + "/term/" + termsID;

        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitleBar(false);

        NXBoardManager.getInstance().showWeb(activity, webInfo, true, null);
    }

    /**
     * Show terms agreement dialog when do additional terms agreement
     * @param additionalTermList : Additional terms returned when user enter toy
     */
    public void checkAdditionalTermsFromEnterToy(Activity activity, List<NXToyTerm> additionalTermList, int displayType, NPListener listener, NXPTerms.NXPUpdateNpTokenCallback callback) {
        // listener must be non-null here. The result carries only the EnterToy request tag and
        // default values.
        if (didCheckAllTerms(additionalTermList)) {
            NXToyResult result = new NXToyResult();
            result.requestTag = NXToyRequestTag.EnterToy.getValue();
            listener.onResult(result);
            return;
        }

        goTermsAgree(activity, additionalTermList, true, null, listener, callback);
    }

    public void goTermsAgree(Activity activity, List<NXToyTerm> agreeTermList, boolean isAdditional, NXPProviderAuthenticationInfo providerInfo, NPListener listener, NXPTerms.NXPUpdateNpTokenCallback callback) {
        // The event is tracked on every call, before the dialog is shown, whether or not the user
        // goes on to agree.
        sendRegistrationCompleteNXLog();

        NXPTerms termsAgreeManager = createNXPTerms();
        // The ticket is forwarded only when provider info reports it valid. Otherwise the dialog
        // runs without one.
        if (providerInfo != null && providerInfo.hasValidTicket()) {
            termsAgreeManager.show(activity, agreeTermList, isAdditional, providerInfo.getTicket(), listener, callback);
        } else {
            termsAgreeManager.show(activity, agreeTermList, isAdditional, null, listener, callback);
        }
    }

    public boolean didCheckAllTerms(List<NXToyTerm> agreeTermList) {

        // A null or empty list counts as fully checked.
        if (agreeTermList == null || agreeTermList.isEmpty()) {
            return true;
        }

        for (NXToyTerm term : agreeTermList) {
            // A required term passes only on an explicit agree.
            if (term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {
                return false;
            }

            // An optional term only needs an answer, so a disagree counts as checked.
            if (term.optional == TERMS_TYPE_OPTIONAL && term.isAgree == TERMS_NONE) {
                return false;
            }
        }

        return true;
    }

    private String getPageServerURL() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * Compare current terms list to login terms list
     * @param curTermsList : Terms list got with getTermsList()
     * @param loginTermsList : Login terms list include terms agreement info
     */
    private List<NXToyTerm> compareCurrentTermsListToLoginTermsList(List<NXToyTerm> curTermsList, List<NXToyTerm> loginTermsList) {
        // Null inputs become empty lists, so a null login list gives an empty result.
        if (curTermsList == null) {
            curTermsList = new ArrayList<>();
        }

        if (loginTermsList == null) {
            loginTermsList = new ArrayList<>();
        }

        HashMap<Integer, NXToyTerm> curTermsMap = new HashMap<>();
        for (NXToyTerm term : curTermsList) {
            // With duplicate termIDs, the last term in the list wins.
            curTermsMap.put(term.termID, term);
        }

        for (NXToyTerm loginTerm : loginTermsList) {
            NXToyTerm hitTerm = curTermsMap.get(loginTerm.termID);
            if (hitTerm != null) {
                // Mutates the login term objects in place, so callers holding them see the new
                // titles.
                loginTerm.title = hitTerm.title;
            }
        }

        return loginTermsList;
    }

    /**
     * 최초 회원가입
     */
    private void sendRegistrationCompleteNXLog() {
        String nxlogFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

        // An hour offset of 0 means the current time, in the format above.
        String logTime = NXDateUtil.changeHour(null, nxlogFormat, 0);

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("time", logTime);

        NXPEventKeys.trackingEvent("TermsAgree", extra);
    }

    public HashMap<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> termList) {
        HashMap<Integer, NXToyTerm> map = new HashMap<>();

        if (termList == null || termList.isEmpty()) {
            return map;
        }

        for (NXToyTerm term : termList) {
            map.put(term.termID, term);
        }

        return map;
    }

    public List<NXToyTerm> changeTermsAgreementStatus(List<NXToyTerm> curTermList, List<NXToyTerm> agreeTermList) {
        // curTermList must be non-null. Its terms are changed in place, and status is only ever
        // set to agree, never cleared.
        HashMap<Integer, NXToyTerm> agreeTermMap = termsListToTermsMap(agreeTermList);
        for (NXToyTerm term : curTermList) {
            if (agreeTermMap.containsKey(term.termID)) {
                term.isAgree = NXPTermsManager.TERMS_AGREE;
            }
        }

        return curTermList;
    }

    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> agreeTerms, NPListener listener) {
        createNXPTerms().agreeTermsWithoutUpdateToyToken(agreeTerms, listener);
    }

    public void showTermsAgreementFromPolicyDialog(Activity activity, List<NXToyTerm> currentTermsList, List<NXToyTerm> agreeTermsList, NPListener listener) {
        // The dialog is built and shown on the UI thread, because callers may be on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXPAdInformationConsignmentDialog dialog = NXPAdInformationConsignmentDialog.newInstance(activity);
                dialog.setTermsList(agreeTermsList, currentTermsList);
                dialog.setResultListener(listener);
                dialog.showDialog(activity, "NXPAdInformationConsignmentDialog");
            }
        });
    }

    public List<NXToyTerm> getLoginTermsList() {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (session != null) {
            return session.getLoginTermsList();
        }

        // This empty list is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Unlike didCheckAllTerms, this ignores unanswered optional terms.
     */
    public boolean isAgreeAllRequiredTerms(List<NXToyTerm> termsList) {
        if (termsList == null || termsList.isEmpty()) {
            return true;
        }

        for (NXToyTerm term : termsList) {
            if (term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {
                return false;
            }
        }

        return true;
    }

    public void showPushAgreementToastIfNeeded(Activity activity, List<NXToyTerm> loginTermsList) {
        if (loginTermsList == null || loginTermsList.isEmpty()) {
            return;
        }

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
        String nxAdToastMessageToShow = null;
        String nxNightToastMessageToShow = null;

        // Each toast is chosen at most once: the first agreed term of that type wins.
        for (NXToyTerm term : loginTermsList) {
            if (term.type == null || term.type.isEmpty()) {
                continue;
            }

            for (String termType : term.type) {
                if (termType.equals("adToast")) {
                    if (nxAdToastMessageToShow == null && term.isAgree == NXPTermsManager.TERMS_AGREE) {
                        nxAdToastMessageToShow = localeManager.getStringEx(R.string.npres_ad_information_toast_on, "");
                    }
                } else if (termType.equals("nightToast")) {
                    if (nxNightToastMessageToShow == null && term.isAgree == NXPTermsManager.TERMS_AGREE) {
                        nxNightToastMessageToShow = localeManager.getStringEx(R.string.npres_night_push_receive_on, "");
                    }
                }
            }

            // Stops scanning once both messages are found.
            if (NXStringUtil.isNotEmpty(nxAdToastMessageToShow) && NXStringUtil.isNotEmpty(nxNightToastMessageToShow)) {
                break;
            }
        }

        // Both toasts receive the same arguments: the company name and today's date.
        String tempDate = NXDateUtil.getCurrentTimeFormat("yyyy.MM.dd");
        String companyName = NXPApplicationConfigManager.getInstance().getCompanyName(localeManager.getString(R.string.npres_default_company_name));
        if (NXStringUtil.isNotEmpty(nxAdToastMessageToShow)) {
            String formattedAdToastMessage = NXStringUtil.formatString(nxAdToastMessageToShow, companyName, tempDate);
            NXToastUtil.show(activity.getApplicationContext(), formattedAdToastMessage, Toast.LENGTH_SHORT);
        }

        if (NXStringUtil.isNotEmpty(nxNightToastMessageToShow)) {
            String formattedNightToastMessage = NXStringUtil.formatString(nxNightToastMessageToShow, companyName, tempDate);
            NXToastUtil.show(activity.getApplicationContext(), formattedNightToastMessage, Toast.LENGTH_SHORT);
        }
    }
}
