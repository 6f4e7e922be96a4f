package com.callalin.platform.ui.auth.terms;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import com.callalin.platform.ui.auth.terms.impl.NUIGDPRTerms;
import com.callalin.platform.ui.auth.terms.impl.NXPTermsV2;
import com.callalin.platform.ui.auth.terms.interfaces.NXPTerms;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.push.TermsManagerDelegate;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIThemeUtils;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

/**
 * 약관 동의 화면을 보여주는 역할을 수행하는 클래스입니다.
 *
 * <br>그 이외에도 약관 리스트를 추출하거나, 약관 리스트에 대한 동의 요청, 약관 상세 화면 표시와 같은 약관 관련 작업들을 처리합니다.
 */
public class NXPTermsManager implements TermsManagerDelegate {

    /**
     * 약관이 필수에 해당함을 나타내는 값입니다.
     */
    public static final int TERMS_TYPE_REQUIRED = 0;

    /**
     * 약관이 선택에 해당함을 나타내는 값입니다.
     */
    public static final int TERMS_TYPE_OPTIONAL = 1;

    /**
     * These are the isAgree states: 0 means not chosen yet, 1 means agreed, 2 means declined.
     */
    public static final int TERMS_AGREE = 1;
    public static final int TERMS_DISAGREE = 2;
    public static final int TERMS_NONE = 0;

    /**
     * The field is volatile so the double-checked lock below never publishes a half-built
     * instance.
     */
    private static volatile NXPTermsManager instance;

    /**
     * 약관 동의 화면 관리자 클래스 객체를 반환하는 메소드입니다. 없으면 새로 생성하여 반환해주며, Singleton 패턴을 적용하여 관리합니다.
     *
     * @return 약관 동의 화면 관리자 클래스 객체
     */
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

    /**
     * 외부 초기화를 막기 위해 정의한 생성자입니다.
     */
    private NXPTermsManager() {
    }

    /**
     * 약관 리스트로부터 약관 구현 객체를 생성하는 메소드입니다.
     * 리스트 내부에 GDPR 타입이 있으면 GDPR 약관 객체를 생성하여 반환하고, 없으면 기본 약관 객체를 반환합니다.
     *
     * @param termsList 약관 리스트
     * @return 약관 리스트 정보를 바탕으로 생성한 새로운 약관 동의 화면 생성 클래스 객체
     */
    private NXPTerms createTermsImpl(@Nullable List<NXToyTerm> termsList) {

        // If any term in the list is GDPR exposure, the whole list is handled by the GDPR wrapper
        // around V2. Otherwise, including for a null or empty list, V2 handles it.
        NXPTerms termsV2 = new NXPTermsV2();
        if (NXCollectionsUtil.isNullOrEmpty(termsList)) {
            return termsV2;
        }

        for (NXToyTerm term : termsList) {
            if (term.getExposureType() == NXToyTerm.ExposureType.GDPR) {
                return new NUIGDPRTerms(termsV2);
            }
        }

        return termsV2;
    }

    /**
     * 약관 리스트를 추출하기 위해 사용하는 메소드입니다.
     * 약관 리스트를 추출하고 약관 리스트를 콜백을 통해 처리합니다.
     *
     * @param listener 약관 리스트 정보를 처리할 콜백
     */
    public void getTermsList(NUILegacyListener listener) {
        // Passing null always selects the V2 implementation, because no list is known before
        // fetching.
        createTermsImpl(null).getTermsList(listener);
    }

    /**
     * 게임 토큰 인증 정보로 약관 리스트를 추출하기 위해 사용하는 메소드입니다.
     *
     * @param requestCredential 인증 요청 데이터
     * @param listener          약관 리스트 정보를 처리할 콜백
     */
    public void getTermsListByGameToken(@NonNull NXPAuthRequestCredential requestCredential, NUILegacyListener listener) {
        createTermsImpl(null).getTermsListByGameToken(requestCredential, listener);
    }

    /**
     * 약관 리스트를 전달하여 동의 요청을 하기 위해 사용하는 메소드입니다.
     *
     * @param termsList 동의를 요청할 약관 리스트
     * @param service   약관 동의가 필요한 서비스 ID
     * @param ticket    약관 동의가 필요한 사용자에 대한 티켓값
     * @param listener  동의 요청에 대한 성공 및 실패를 처리할 콜백
     */
    public void agree(List<NXToyTerm> termsList, String service, String ticket, NXPTerms.NXPAgreeTermsListener listener) {
        createTermsImpl(termsList).agree(termsList, service, ticket, listener);
    }

    /**
     * 토큰 갱신을 하지 않고 약관에 대한 동의 처리를 하기 위한 메소드입니다.
     *
     * @param termsList 동의를 요청할 약관 리스트
     * @param listener  약관 동의에 대한 성공 및 실패를 처리할 리스너
     */
    public void agreeTermsWithoutUpdateToyToken(List<NXToyTerm> termsList, NUILegacyListener listener) {
        createTermsImpl(termsList).agreeTermsWithoutUpdateToyToken(termsList, listener);
    }

    /**
     * 약관 동의 화면을 보여주기 위해 사용하는 메소드입니다.
     *
     * @param activity          약관 동의 화면을 띄울 Activity
     * @param termsList         약관 리스트
     * @param isReshow          약관 화면을 다시 표시하는지 여부
     * @param authenticationInfo 약관 동의 요청시 필요한 인증 정보
     * @param listener          약관 동의에 대한 성공 및 실패를 처리할 콜백
     * @param npTokenCallback   약관 동의 이후 넥슨 로그인 인증 정보를 받아오기 위해 사용할 콜백
     */
    public void goTermsAgree(Activity activity, List<NXToyTerm> termsList, boolean isReshow, NXPProviderAuthenticationInfo authenticationInfo, NUILegacyListener listener, NXPTerms.NXPUpdateNpTokenCallback npTokenCallback) {

        // The tracking event is sent each time the agreement screen is requested, before it is
        // shown.
        sendRegistrationCompleteNXLog(activity); // 약관 동의 이벤트 전송

        // A ticket is passed only when the auth info exists and its ticket is valid. Otherwise it
        // is null.
        String ticket = authenticationInfo != null && authenticationInfo.hasValidTicket()
                ? authenticationInfo.getTicket()
                : null;

        createTermsImpl(termsList).show(activity, termsList, isReshow, ticket, listener, npTokenCallback);
    }

    /**
     * 약관 ID에 대한 상세 약관을 웹을 통해 보여주는 메소드입니다.
     *
     * @param activity 약관을 보여주기 위한 화면 Activity 객체
     * @param termId   해당 약관에 대한 고유 ID
     */
    public void showTermsDetail(Activity activity, int termId) {
        // Here the page URL is adjusted to the current color system, which the text-page overload
        // below does not do.
        String termsUrl = getPageServerURL() + "/term/" + termId;
        termsUrl = NUIThemeUtils.toCurrentColorSystemUrl(termsUrl, activity);

        NUIWebInfo webInfo = new NUIWebInfo(termsUrl);
        webInfo.setHasTitleBar(false);

        NUIWeb.showWeb(activity, webInfo, true, null);
    }

    /**
     * 약관명과 약관 ID에 대한 상세 약관을 웹을 통해 보여주는 메소드입니다.
     * @param activity  약관을 보여주기 위한 화면 Activity 객체
     * @param termsName 약관명
     * @param termsId   해당 약관에 대한 고유 ID
     */
    public void showTermsDetail(Activity activity, String termsName, int termsId) {
        String termsUrl = getPageServerURL() + "/term/text/" + termsId;

        NUIWebInfo webInfo = new NUIWebInfo(termsUrl);
        webInfo.setTitle(termsName);

        NUIWeb.showWeb(activity, webInfo, true, null);
    }

    /**
     * 약관 상세 내역을 보여줄 때 접근 가능한 서버 주소를 반환하는 메소드입니다.
     * @return Page 서버 주소
     */
    private String getPageServerURL() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * 약관 리스트를 추출하는 메소드입니다.
     * 서버에서 약관 리스트 정보를 추출한 뒤, 전달받은 약관 리스트의 제목을 서버의 약관 제목으로 갱신하여 반환합니다.
     *
     * @param detailTermsList 기존 약관 정보
     * @param listener        약관 정보를 처리할 콜백
     */
    public void getTermsList(List<NXToyTerm> detailTermsList, NUILegacyListener listener) {
        getTermsList(result -> {
            if (listener == null) {
                ToyLog.d("NUILegacyListener is null");
                return;
            }

            // A failure result is passed on unchanged. Only a success result is cast to a terms
            // list result.
            if (result.errorCode != AuthErrorCode.Success.value) {
                ToyLog.d("Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText);
                listener.onResult(result);
                return;
            }

            final NXToyTermsListResult termsListResult = (NXToyTermsListResult) result;
            NXToyTermsListResult.ResultSet resultSet = termsListResult.result;
            // Titles from the server list are copied onto the caller's terms with the same ID, and
            // the caller's list replaces the server list in the result.
            resultSet.terms = compareCurrentTermsListToLoginTermsList(resultSet.terms, detailTermsList);

            listener.onResult(termsListResult);
        });
    }

    /**
     * 게임 토큰 인증 정보로 약관 리스트를 추출하기 위해 사용하는 메소드입니다.
     * @param requestCredential 로그인 정보 및 인증 코드 정보
     * @param listener          약관 리스트 정보를 처리할 콜백
     */
    public void getTermsList(NXPAuthRequestCredential requestCredential, @NonNull NUILegacyListener listener) {

        getTermsListByGameToken(requestCredential, result -> {
            if(result.errorCode != AuthErrorCode.Success.value) {
                ToyLog.d("Get terms list errorCode : " + result.errorCode + " / errorText : " + result.errorText);
            }

            listener.onResult(result);
        });
    }

    /**
     * 서버에서 전달받은 약관 리스트의 제목을 같은 ID를 가진 기존 약관에 반영하는 메소드입니다.
     * @param oldTermsList          서버로부터 전달받은 약관 리스트
     * @param newTermsList          제목을 갱신할 기존 약관 리스트
     * @return 제목이 갱신된 기존 약관 리스트
     */
    private List<NXToyTerm> compareCurrentTermsListToLoginTermsList(List<NXToyTerm> oldTermsList, List<NXToyTerm> newTermsList) {

        // Null lists are treated as empty, so the result is never null.
        if(oldTermsList == null)
            oldTermsList = new ArrayList<>();

        if(newTermsList == null)
            newTermsList = new ArrayList<>();

        final HashMap<Integer, NXToyTerm> termsMapper = new HashMap<>();
        for (NXToyTerm term1 : oldTermsList) {
            // If an ID appears twice, the last entry wins.
            termsMapper.put(term1.termID, term1);
        }

        for (NXToyTerm term2 : newTermsList){
            final NXToyTerm existingTerm = termsMapper.get(term2.termID);
            if(existingTerm != null) {
                term2.title = existingTerm.title;
            }
        }

        return newTermsList;
    }

    /**
     * 약관 동의 여부를 판단하여, 모두 확인한 경우 바로 결과를 전달하고 아니면 약관 동의 화면을 보여주는 메소드입니다.
     * @param activity          약관 동의 화면을 띄울 Activity
     * @param termsList         약관 리스트
     * @param nextTicket        사용하지 않습니다.
     * @param listener          약관 동의에 대한 성공 및 실패를 처리할 콜백
     * @param npTokenCallback   약관 동의 이후 넥슨 로그인 인증 정보를 받아오기 위해 사용할 콜백
     */
    public void checkAdditionalTermsFromEnterToy(Activity activity, List<NXToyTerm> termsList, int nextTicket, NUILegacyListener listener, NXPTerms.NXPUpdateNpTokenCallback npTokenCallback) {

        // An empty or null list counts as fully checked and returns a plain EnterToy result with
        // no error.
        if (didCheckAllTerms(termsList)) {
            NXToyResult nutResult = new NXToyResult();
            nutResult.requestTag = NXToyRequestTag.EnterToy.getValue();

            listener.onResult(nutResult);
        } else {
            // The screen is shown as a reshow with no auth info, so no ticket is sent.
            goTermsAgree(activity, termsList, true, null, listener, npTokenCallback);
        }
    }

    /**
     * 현재 세션이 갖고 있는 로그인 약관 리스트를 반환하는 메소드입니다.
     *
     * @return 현재 세션의 로그인 약관 리스트, 세션이 없으면 빈 리스트
     */
    public List<NXToyTerm> getLoginTermsList() {

        final NXToySession session = NXToySessionManager.getInstance().getSession();
        if (session != null) {
            return session.getLoginTermsList();
        }

        // Without a session this returns an empty list that cannot be changed.
        return Collections.emptyList();
    }

    /**
     * 정책 약관에 대한 동의를 다시 받아야 할 때 약관 동의 화면을 보여주는 역할을 수행하는 메소드입니다.
     *
     * @param activity                 약관 동의 화면을 띄울 Activity
     * @param originalTermsList        처음 약관 리스트
     * @param selectedRequiredTermList 동의를 선택할 수 있는 필수 약관 리스트
     * @param listener                 약관 동의에 대한 결과를 전달할 리스너
     */
    public void showTermsAgreementFromPolicyDialog(Activity activity, List<NXToyTerm> originalTermsList, List<NXToyTerm> selectedRequiredTermList, NUILegacyListener listener) {
        createTermsImpl(selectedRequiredTermList).showTermsAgreementDialogForPolicy(activity, originalTermsList, selectedRequiredTermList, listener);
    }

    /**
     * 필수 약관은 모두 동의했고 선택 약관은 모두 동의 여부를 선택했는지 확인하는 메소드입니다.
     *
     * @param termsList 약관 리스트
     * @return 모든 약관 확인 여부
     */
    public boolean didCheckAllTerms(List<NXToyTerm> termsList) {
        if (termsList == null || termsList.isEmpty()) {
            return true;
        }

        for (NXToyTerm term : termsList) {
            // A required term needs an explicit agree. An optional term needs any choice other
            // than none, so declining counts as checked.
            if (term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {
                return false;
            } else if (term.optional == TERMS_TYPE_OPTIONAL && term.isAgree == TERMS_NONE) {
                return false;
            }
        }
        return true;
    }

    /**
     * 동의한 약관 리스트에 포함된 약관을 처음 약관 리스트에서 동의 상태로 바꾸기 위해 사용하는 메소드입니다.
     *
     * @param originalTermsList 처음 약관 리스트
     * @param agreeTermsList    동의한 약관 리스트
     * @return 새롭게 갱신된 약관 리스트
     */
    public List<NXToyTerm> changeTermsAgreementStatus(List<NXToyTerm> originalTermsList, List<NXToyTerm> agreeTermsList) {
        // Only IDs are matched. Terms missing from the agreed list keep their old status and are
        // never set to disagree.
        HashMap<Integer, NXToyTerm> agreeTermsMap = termsListToTermsMap(agreeTermsList);

        // The original list is changed in place and returned. A null original list throws.
        for (NXToyTerm term : originalTermsList) {
            if (agreeTermsMap.containsKey(term.termID)) {
                term.isAgree = TERMS_AGREE;
            }
        }

        return originalTermsList;
    }

    /**
     * 약관 리스트를 약관 ID를 키로 하는 Map 형식으로 만들기 위한 메소드입니다.
     *
     * @param termsList 약관 리스트
     * @return 약관 리스트의 Map 반환값
     */
    public HashMap<Integer, NXToyTerm> termsListToTermsMap(List<NXToyTerm> termsList) {
        HashMap<Integer, NXToyTerm> termsMap = new HashMap<>();

        if (termsList == null || termsList.isEmpty()) {
            return termsMap;
        }

        for (NXToyTerm terms : termsList) {
            termsMap.put(terms.termID, terms);
        }

        return termsMap;
    }

    /**
     * 약관 리스트를 확인하여 모든 필수 약관에 동의를 한 경우 모두 동의했다고 판단하는 메소드입니다.
     *
     * @param termsList 약관 리스트
     * @return 필수 약관에 대한 전체 동의 여부
     */
    public boolean isAgreeAllRequiredTerms(List<NXToyTerm> termsList) {
        if (termsList == null || termsList.isEmpty()) {
            return true;
        }

        boolean isAgreeAllRequiredTerms = true;

        // Unlike didCheckAllTerms, optional terms are ignored here.
        for (NXToyTerm term : termsList) {
            if (term.optional == TERMS_TYPE_REQUIRED && term.isAgree != TERMS_AGREE) {
                isAgreeAllRequiredTerms = false;
                break;
            }
        }

        return isAgreeAllRequiredTerms;
    }

    /**
     * 동의한 푸시 관련 약관이 있을 때 사용자에게 푸시 설정 값을 알리기 위해 Toast 메시지를 보여주는 메소드입니다.
     *
     * @param activity    해당 약관 리스트를 감싸고 있던 Activity
     * @param lastedTerms 동의하여 전송된 약관 리스트
     */
    public void showPushAgreementToastIfNeeded(Activity activity, List<NXToyTerm> lastedTerms) {
        if (lastedTerms == null || lastedTerms.isEmpty()) {
            return;
        }

        Context localeContext = NUILocaleManager.localizedContext(activity);
        String adTermsPushToastFormat = null;
        String nightTermsPushToastFormat = null;
        for (NXToyTerm term : lastedTerms) {
            if (term.type == null || term.type.isEmpty()) {
                continue;
            }

            // Each toast type's text is loaded only once, from the first agreed term that has that
            // type.
            for (String type : term.type) {
                if (type.equals("adToast")) {
                    if (adTermsPushToastFormat == null && term.isAgree == TERMS_AGREE) {
                        adTermsPushToastFormat =  localeContext.getString(R.string.npres_ad_information_toast_on);
                    }
                } else if (type.equals("nightToast")) {
                    if (nightTermsPushToastFormat == null && term.isAgree == TERMS_AGREE) {
                        nightTermsPushToastFormat = localeContext.getString(R.string.npres_night_push_receive_on);
                    }
                }
            }

            // The loop stops early once both texts are found.
            if (NXStringUtil.isNotEmpty(adTermsPushToastFormat) && NXStringUtil.isNotEmpty(nightTermsPushToastFormat)) {
                break;
            }
        }

        String nowYYMMDD = NXDateUtil.getCurrentTimeFormat("yyyy.MM.dd");
        String defaultCompanyName = localeContext.getString(R.string.npres_default_company_name);
        String companyName = NXPApplicationConfigManager.getInstance().getCompanyName(defaultCompanyName);

        // The Gamania environment always uses this fixed company name in place of the configured
        // one.
        if( NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()){
            companyName = "Gamania";
        }

        if (NXStringUtil.isNotEmpty(adTermsPushToastFormat)) {
            // Both formats take the company name, then the date as yyyy.MM.dd, for example
            // "Company", "2024.01.31".
            String adFormatString = NXStringUtil.formatString(adTermsPushToastFormat, companyName, nowYYMMDD);
            NXToastUtil.show(activity.getApplicationContext(), adFormatString, 0);
        }

        if (NXStringUtil.isNotEmpty(nightTermsPushToastFormat)) {
            String nightFormatString = NXStringUtil.formatString(nightTermsPushToastFormat, companyName, nowYYMMDD);
            NXToastUtil.show(activity.getApplicationContext(), nightFormatString, 0);
        }
    }

    /**
     * 약관 동의 화면을 띄울 때 약관 동의 이벤트를 전송하기 위한 메소드입니다.
     *
     * @param activity 약관 리스트를 감싸는 Activity
     */
    private void sendRegistrationCompleteNXLog(Activity activity) {
        // This is an ISO-like timestamp with zero hours offset, ending in a literal Z.
        String requestTime = NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0);

        HashMap<String, Object> params = new HashMap<>();
        params.put("time", requestTime);

        NUIEventKeys.INSTANCE.trackingEvent(activity.getApplicationContext(), "TermsAgree", params);
    }

    @Override
    public void agreeTermsWithoutUpdateToyToken(@NonNull Context context, @Nullable List termsList, @Nullable Function1 listener) {
        // The legacy result is adapted to a NUIError for the Kotlin listener, when one is given.
        agreeTermsWithoutUpdateToyToken(termsList, nutResult -> {
            if (listener != null) {
                listener.invoke(new NUIError(nutResult.errorCode, nutResult.errorText, nutResult.errorDetail));
            }
        });
    }

    @Override
    public void showTermsAgreementFromPolicyDialog(@NonNull Activity activity, @Nullable List originalTermsList, @Nullable List selectedRequiredTermList, @NonNull Function1 listener) {

        NUILegacyListener legacyListener = nutResult -> {
            // This adapts a legacy result to a NUIError for the Kotlin listener, which is called
            // for success and failure alike.
            NUIError error = new NUIError(nutResult.errorCode, nutResult.errorText, nutResult.errorDetail);
            listener.invoke(error);
        };

        showTermsAgreementFromPolicyDialog(activity, originalTermsList, selectedRequiredTermList, legacyListener);
    }
}
