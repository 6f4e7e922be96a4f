/*
 * Opens the SDK's web-backed screens (customer centers, FAQ, forum, notices, item probability, the
 * "today" popup, batch notices, surveys) and runs user-consent queries and updates. Most screen
 * methods build a page address from a configured server URL, the service client id and session
 * values, wrap it in an NXPWebInfo with locale and client-id headers, and show a dialog. They also
 * adapt that dialog's close result before passing it to the caller's listener. The help-center and
 * batch-notice flows first make an asynchronous server request and choose a screen from its
 * result. The singleton keeps the most recently shown web dialog so that later evaluateJavascript
 * and closeWeb calls can reach it.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.callalin.npaccount.R;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetUserConsentRequest;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPSendUserConsentRequest;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.board.NUIUserConsentListDialog;

import kotlin.jvm.functions.Function2;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetArenaCsInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetArenaCsInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.board.request.NXToyExistBatchNoticeRequest;
import kr.co.callalin.npaccount.board.result.NPExistBatchNoticeResult;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPForumDialog;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog;
import kr.co.callalin.toy.android.ui.board.NXPBatchNoticeDialog;
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

import org.json.JSONObject;

import kotlin.Unit;

/**
 * Process-wide singleton: LazyHolder builds the single instance on the first getInstance call, and
 * JVM class initialization makes that happen exactly once even under concurrent first calls. The
 * static getNcsUrl and openNcsUrl work without the instance.
 */
public class NXBoardManager {
    private static class LazyHolder {
        private static final NXBoardManager INSTANCE = new NXBoardManager();
    }

    public static NXBoardManager getInstance() {return NXBoardManager.LazyHolder.INSTANCE;}

    private NXBoardManager() {}

    /**
     * When run, drops the singleton's references to the notice close listener and the last web
     * dialog so neither outlives the screen that created it; nothing in this class runs it
     * directly.
     */
    private static NXPFinalizer finalizer = () -> {
        NXBoardManager.LazyHolder.INSTANCE.noticeCloseListener = null;
        NXBoardManager.LazyHolder.INSTANCE.webDialog = null;
    };

    /**
     * All SDK-hosted pages (customer center, FAQ, forum, notice, probability, today) share this
     * Page server URL as their base.
     */
    private String getPageServerUrl() {
        return NXPApplicationConfigManager
                .getInstance()
                .getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * Serializes the caller's user-info map to JSON for the customer-center dialogs. A null or
     * empty map returns null, and so does a Gson failure after its stack trace is printed. For
     * example, {k=v} becomes {"k":"v"}.
     */
    private String getJsonString(final Map<String, Object> p_params) {
        String p_strParams = null;
        if (p_params != null && p_params.size() > 0) {
            try {
                final Gson p_gson = new Gson();
                p_strParams = p_gson.toJson(p_params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ToyLog.d("strParams : " + p_strParams);
        return p_strParams;
    }

    /*
     * 넥슨 고객센터 접수 완료 url.
     */
    private String getNCSCompletionUrl() {
        // With server URL S, a logged-in user gets S/ingame/receptioncomplete. The guest check
        // below swaps in S/mobile/receptioncomplete.
        String p_serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter);
        String p_completionUrl = String.format("%s/%s", p_serverUrl, "ingame/receptioncomplete");

        // guest 라면 고객센터 모바일(게스트용) 페이지로 세팅함.
        if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(NXToySessionManager.getInstance().getSession().getType()) == NXToyLoginType.LoginTypeNotLogined) {
            p_completionUrl = String.format("%s/%s", p_serverUrl, "mobile/receptioncomplete");
        }
        return p_completionUrl;
    }
    /*
     * 고객센터 open하면서 모바일용 넥슨 고객센터 사이트로 연결하는 Uri를 만드는 함수.
     */
    public static String getNcsUrl(NXToySession p_session) {
        // Result stays null unless the token arguments are encoded, and callers treat null as "do
        // not open".
        String p_ncsUrlWithArguments = null;
        String p_arguments = null;
        NXToyCommonPreferenceController p_commPref = NXToyCommonPreferenceController.getInstance();

        // arguments = btoken=base64 인코딩 된 npacode,uuid,subid

        try {
            // The token JSON carries npacode, replaced by "unknown" when the session's code is
            // empty, plus the two stored device identifiers, and is then Base64-encoded as one
            // string.
            JSONObject p_tokenArguments = new JSONObject();
            p_tokenArguments
                    .put("npacode", p_session.getNpaCode().isEmpty() ? "unknown" : p_session.getNpaCode())
                    .put("uuid", p_commPref.getUUID())
                    .put("subid", p_commPref.getUUID2());

            String p_encodeBase64Str = Utility.base64EncodeStr(p_tokenArguments.toString());
            p_arguments = p_encodeBase64Str;

        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.dd("Failed to base64Encoding. Exception : " + e.toString());
        }


        if (p_arguments != null) {

            String p_ncsUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter);
            String p_uuid = "btoken=" + p_arguments + "&type=1";
            String p_btoken = "toyserviceid=" + NXPApplicationConfigManager.getInstance().getServiceId();
            // With server URL S, service id G and encoded token B, the result is
            // S/mobile/reception?toyserviceid=G&btoken=B&type=1.
            p_ncsUrlWithArguments = p_ncsUrl + "/mobile/reception" + "?" + p_btoken + "&" + p_uuid;
        }
        return p_ncsUrlWithArguments;
    }
    /*
     * 넥슨고객센터 모바일 url open by using mobile web
     */
    public static void openNcsUrl(Activity p_activity, NXToySession p_session) {
        String p_ncsUrl = NXBoardManager.getNcsUrl(p_session);
        if (p_ncsUrl != null) {
            // ACTION_VIEW hands the URL to whatever app handles it, usually an external browser,
            // rather than an in-app dialog. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Intent p_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(p_ncsUrl));
            p_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            p_activity.startActivity(p_intent);
        }
    }

    /*
     * 고객센터 오픈 (기본 타이틀 사용)
     */
    public void showNexonCustomerCenter(final Activity p_activityContext, final Map<String, Object> p_userInfo, final NPCloseListener p_closeListener) {
        // Uses the localized customer-center string as the screen title, read through the
        // application context.
        showNexonCustomerCenter(p_activityContext, p_userInfo, NXToyLocaleManager.getInstance(p_activityContext.getApplicationContext()).getString(R.string.npres_customer_center), p_closeListener);
    }

    /*
     * 고객센터 오픈
     */
    public void showNexonCustomerCenter(final Activity p_activity, final Map<String, Object> p_userInfo, final String p_screenName, final NPCloseListener p_closeListener){
        String p_serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter);
        String p_completionUrl = getNCSCompletionUrl();

        // The user-info JSON, or null, is handed to the dialog separately from the page address,
        // not appended to the URL.
        String p_paramStr = getJsonString(p_userInfo);
        String p_ncsUrl = String.format("%s/%s", p_serverUrl, "ingame");

        NXPWebInfo p_webInfo = new NXPWebInfo(p_ncsUrl);
        p_webInfo.setTitle(p_screenName);
        // The completion URL depends on login type (see getNCSCompletionUrl) and tells the dialog
        // which page marks a finished reception.
        p_webInfo.setCompletionUrl(p_completionUrl);

        NPNCSDialog p_ncs = NPNCSDialog.newInstance(p_activity, p_webInfo, p_paramStr);
        // The close result's own screenName is passed back in, so whatever the dialog set survives
        // while requestTag is reset to 0.
        p_ncs.setCloseListener((NXToyCloseResult p_result) -> {
            invokeCloseResultOfNexonCustomerCenter(p_closeListener, p_result, p_result.screenName);
        });
        p_ncs.showDialog(p_activity, "NPNCSDialog");
    }

    /*
     * 지역별 고객센터 오픈
     */
    private void showCustomerCenterByRegion(final Activity p_activityContext, final String p_csUrl, final Map<String, Object> p_userInfo, final NPCloseListener p_listener) {
        // CS_URL가 "toy_cs"인 경우 토이센터를 오픈한다.
        if ("toy_cs".equals(p_csUrl)) {
            ToyLog.dd("show toy_cs");
            showToyCustomerCenter(p_activityContext, p_userInfo, p_listener);

            // CS_URL가 "ncs"인 경우 넥슨고객센터(NCS)를 오픈한다.
        } else if ("ncs".equals(p_csUrl)) {
            ToyLog.dd("show ncs");
            showNexonCustomerCenter(p_activityContext, p_userInfo, p_listener);
        } else {
            ToyLog.dd("show zendesk");
            showZendesk(p_activityContext, p_csUrl, p_listener);
        }
    }
    /*
     * 토이 고객센터
     */
    private void showToyCustomerCenter(final Activity p_activityContext, final Map<String, Object> p_userInfo, final NPCloseListener p_closeListener) {
        NXToySession p_session = NXToySessionManager.getInstance().getSession();
        // Format slots are page URL, client id, npsn and np_token. A session with a null or empty
        // user id sends npsn=0, and redirect_uri=/cc sends the auth page on to the customer center
        // after sign-in.
        String p_pageAddress = String.format("%s/auth?client_id=%s&npsn=%s&np_token=%s&redirect_uri=/cc", getPageServerUrl(), NXToyCommonPreferenceController.getInstance().getServiceClientId(), NXStringUtil.isNullOrEmpty(p_session.getUserId()) ? "0" : p_session.getUserId(), p_session.getNptoken());
        String p_paramStr  = getJsonString(p_userInfo);

        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
        // Toy pages receive locale and client-id headers, and showWeb-style dialogs are not used
        // here, so the headers are set directly.
        p_webInfo.setHeaders(getToyHeaders());

        NPCSDialog p_cs = NPCSDialog.newInstance(p_activityContext, p_webInfo, p_paramStr);
        p_cs.setCloseListener((NXToyCloseResult p_toyCloseResult) -> {
            invokeCloseResultOfNexonCustomerCenter(p_closeListener, p_toyCloseResult, p_toyCloseResult.screenName);
        });

        p_cs.showDialog(p_activityContext, "NPCSDialog");
    }
    private void showZendesk(final Activity p_activityContext, final String p_pageAddress, final NPCloseListener p_closeListener) {
        NXToyLocaleManager p_localeManager = NXToyLocaleManager.getInstance(p_activityContext.getApplicationContext());
        String p_title = p_localeManager.getString(R.string.npres_customer_center);

        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
        p_webInfo.setTitle(p_title);
        // This path uses the generic web dialog without default buttons, and the close result is
        // always labeled with the fixed screen name "zendesk" whatever the page reported.
        showWeb(p_activityContext, p_webInfo, p_toyCloseResult -> {
            invokeCloseResultOfNexonCustomerCenter(p_closeListener, p_toyCloseResult, "zendesk");
        });
    }
    /*
     * 고객 센터 닫기 리스너 호출
     */
    private void invokeCloseResultOfNexonCustomerCenter(final NPCloseListener p_close, final NXToyCloseResult p_result, final String p_screenName){
        // With no listener nothing happens. Otherwise the passed result object itself is changed:
        // requestTag is forced to 0 and screenName replaced, then handed to the listener.
        if (p_close != null) {
            p_result.requestTag = 0;
            p_result.screenName = p_screenName;
            p_close.onClose(p_result);
        }
    }

    // FAQ 열기
    public void showFAQ(final Activity p_activityContext) {
        // FAQ page: client id plus os=A. showWeb is called with default buttons on and no close
        // listener, so the caller is not told when it closes.
        String p_pageAddress = getPageServerUrl() + String.format("/faq?client_id=%s&os=A", NXToyCommonPreferenceController.getInstance().getServiceClientId());
        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
        p_webInfo.setTitleBar(false);
        p_webInfo.setHeaders(getToyHeaders());
        showWeb(p_activityContext, p_webInfo, true, null);
    }
    // 설문 열기
    public void showSurvey(final Activity p_activityContext, final NXPWebInfo p_webinfo, final NPCloseListener p_closeListener) {
        // The survey dialog takes the caller's web info unchanged, with no toy headers or locale
        // header added here, and the listener gets the dialog's close result as is.
        NXPSurveyDialog npSurveyDialog = NXPSurveyDialog.newInstance(p_activityContext, p_webinfo);
        npSurveyDialog.setCloseListener(p_closeListener);
        npSurveyDialog.showDialog(p_activityContext, "NXPSurveyNPDialog");
    }
    // 게시판 열기.
    public void showForum(final Activity p_activityContext, final int p_boardId){
        // Opens the board root for the given id, with -1 as "no thread" and no close listener.
        showForum(p_activityContext, p_boardId, -1, null);
    }
    public void showForum(final Activity p_activityContext, final int p_boardId, final int p_threadId, final NPCloseListener p_closeListener) {
        NXToySession p_session = NXToySessionManager.getInstance().getSession();
        // Same npsn rule as the toy customer center: a missing user id becomes "0".
        String p_userNo = NXStringUtil.isNullOrEmpty(p_session.getUserId()) ? "0" : p_session.getUserId();
        StringBuilder p_pageAddressBuilder = new StringBuilder();

        p_pageAddressBuilder.append(getPageServerUrl());
        p_pageAddressBuilder.append("/auth?");
        p_pageAddressBuilder.append("client_id="); p_pageAddressBuilder.append(NXToyCommonPreferenceController.getInstance().getServiceClientId());
        p_pageAddressBuilder.append("&npsn="); p_pageAddressBuilder.append(p_userNo);
        p_pageAddressBuilder.append("&np_token="); p_pageAddressBuilder.append(p_session.getNptoken());
        p_pageAddressBuilder.append("&redirect_uri=/forum");
        // A thread id other than -1 wins over the board id. Board 7 with thread -1 gives
        // redirect_uri=/forum/7, thread 12 gives /forum/thread/12 whatever the board, and both -1
        // leave /forum.
        if(p_threadId != -1){
            p_pageAddressBuilder.append("/thread/"); p_pageAddressBuilder.append(p_threadId);
        } else if(p_boardId != -1){
            p_pageAddressBuilder.append("/"); p_pageAddressBuilder.append(p_boardId);
        }

        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddressBuilder.toString());
        p_webInfo.setTitleBar(false);
        p_webInfo.setHeaders(getToyHeaders());

        // Board and thread ids go to the dialog as well as into the URL.
        NPForumDialog p_forum = NPForumDialog.newInstance(p_activityContext, p_webInfo, p_boardId, p_threadId);
        p_forum.setCloseListener(p_closeListener);
        p_forum.showDialog(p_activityContext, "NPForumDialog");
    }
    /* 도움말센터 열기. */
    public void showHelpCenter(final Activity p_activityContext, final Map<String, Object> p_userInfo, final NPCloseListener p_closeListener) {
        NXToySession p_session = NXToySessionManager.getInstance().getSession();
        // Login type decides the route: guests go to the external mobile customer center, and
        // logged-in users go to a regional or toy center.
        NXToyLoginType p_loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(p_session.getType());
        // 비로그인 시 넥슨 고객센터 진입.
        if (p_loginType == NXToyLoginType.LoginTypeNotLogined) {
            // 고객센터 open
            NXBoardManager.openNcsUrl(p_activityContext, p_session);
            // Goes through getInstance to reach the instance method, with a fresh empty close
            // result.
            NXBoardManager.getInstance().invokeCloseResultOfNexonCustomerCenter(p_closeListener, new NXToyCloseResult(), "ncs");
            // 로그인 상태
        } else {
            NXToyCommonPreferenceController p_commonPref = NXToyCommonPreferenceController.getInstance();

            // 1. 국가 별 고객센터 불러오기
            if (p_commonPref.getUseArenaCSByRegion() == true) {
                NXPGetArenaCsInfoRequest p_serviceInfoReq = new NXPGetArenaCsInfoRequest(p_userInfo);
                // Asynchronous: the dialog is chosen only when the response arrives, and the
                // result is cast to the Arena CS type this request produces.
                NXToyRequestPostman.getInstance().postRequest(p_serviceInfoReq, p_result -> {
                    NXPGetArenaCsInfoResult p_serviceInfoResult = (NXPGetArenaCsInfoResult) p_result;
                    if (p_serviceInfoResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        // The CS URL comes from the nested result and is routed by
                        // showCustomerCenterByRegion, as a routing key or a page address.
                        String p_url = p_serviceInfoResult.result.csInfo.url;
                        showCustomerCenterByRegion(p_activityContext, p_url, p_userInfo, p_closeListener);
                    } else {
                        // For example, error text "X" with code 5 shows "X (5)".
                        String p_message = p_serviceInfoResult.errorText + " (" + p_serviceInfoResult.errorCode + ")";
                        // 에러 메시지를 띄워 줌.
                        new NXPAlertDialog.Builder(p_activityContext)
                                .setMessage(p_message)
                                .setOnDismissListener((DialogInterface dialog) -> {
                                    // The listener hears the failure only after the alert is
                                    // dismissed, with the server's code, text and detail and an
                                    // empty screen name.
                                    invokeCloseResultOfNexonCustomerCenter(p_closeListener, new NXToyCloseResult(p_serviceInfoResult.errorCode, p_serviceInfoResult.errorText, p_serviceInfoResult.errorDetail), "");
                                })
                                .create().show();
                    }
                });
                // 2. 토이 고객센터 연결.
            } else {
                showToyCustomerCenter(p_activityContext, p_userInfo, p_closeListener);
            }
        }
    }
    /* 도움말 센터 열기. */
    public void showHelpCenter(final Activity p_activityContext, final String p_pageAddress) {
        // Opens any address in the plain web dialog, with no title, headers beyond locale, or
        // close listener.
        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
        showWeb(p_activityContext, p_webInfo, null);
    }

    // 아이템 확률 열기.
    public void showItemProbability(final Activity p_activityContext) {
        // Same pattern as the FAQ but with no os parameter.
        String p_pageAddress = getPageServerUrl() + String.format("/probability?client_id=%s", NXToyCommonPreferenceController.getInstance().getServiceClientId());

        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
        p_webInfo.setTitleBar(false);
        p_webInfo.setHeaders(getToyHeaders());
        showWeb(p_activityContext, p_webInfo, true, null);
    }
    // 공지사항 열기.
    public void showNotice(Activity p_activityContext, NPCloseListener p_closeListener) {
        String p_pageAddress = getPageServerUrl() + String.format("/notice?client_id=%s&os=A", NXToyCommonPreferenceController.getInstance().getServiceClientId());

        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
        p_webInfo.setTitleBar(false);
        p_webInfo.setHeaders(getToyHeaders());
        // Default buttons are shown. The wrapper tags the dialog's result as "notice" with the
        // ShowNotice request tag before handing it on, and does nothing without a listener.
        showWeb(p_activityContext, p_webInfo, true, (NXToyCloseResult p_result) -> {
            if(p_closeListener != null){
                p_result.screenName = "notice";
                p_result.requestTag = NXToyRequestTag.ShowNotice.getValue();
                p_closeListener.onClose(p_result);
            }
        });
    }

    private NPCloseListener noticeCloseListener;
    public void closeNotice(){
        // Reports a synthetic close with screen name "notice" only when noticeCloseListener is
        // set; the finalizer clears it.
        if( noticeCloseListener != null ){
            NXToyCloseResult p_result = new NXToyCloseResult();
            p_result.screenName = "notice";
            noticeCloseListener.onClose(p_result);
        }
    }

    //-------------------------  토이 WEB ----------------------------------------
    private Map<String, String> getToyHeaders() {
        Map<String, String> p_headers = new HashMap<>();
        // Locale codes use an underscore and the header wants a hyphen, for example ko_KR becomes
        // ko-KR.
        p_headers.put("x-toy-locale", NXToyLocaleManager.getInstance().getLocale().getLocaleCode().replace("_", "-"));
        p_headers.put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId());
        return p_headers;
    }
    // javascript 실행
    public void evaluateJavascript(final String p_script){
        // Reaches only the most recently shown web dialog, and does nothing once closeWeb or the
        // finalizer has cleared it.
        if(webDialog != null) {
            webDialog.evaluateJavascript(p_script);
        }
    }
    /**
     * 웹 열기.
     * @param p_activityContext 액티비티
     * @param p_title 웹 제목
     * @param p_pageAddress 주소
     * @param p_postData PostData
     */
    @Deprecated
    public void showWeb(Activity p_activityContext, final String p_title, final String p_pageAddress, final String p_postData){
        // Kept for older callers: title and post data go into a web info and then the standard
        // path with no buttons and no listener.
        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
        p_webInfo.setTitle(p_title);
        p_webInfo.setPostData(p_postData);
        showWeb(p_activityContext, p_webInfo, null);
    }
    public void showWeb(Activity p_activityContext, final NXPWebInfo p_webinfo, final NPCloseListener p_closeListener) {
        // Default buttons are off on this path.
        showWeb(p_activityContext, p_webinfo, false, p_closeListener);
    }
    /**
     * Last dialog opened by showWeb. Each call overwrites it, so earlier dialogs can no longer be
     * reached from here.
     */
    private NXPWebDialog webDialog;
    public void showWeb(final Activity p_activityContext, NXPWebInfo p_webinfo, final boolean p_isShowDefaultButtons, final NPCloseListener p_closeListener){
        // Every page shown through here gets the hyphenated locale header, including pages built
        // without getToyHeaders. It is set after any headers the caller added.
        p_webinfo.setHeader("x-toy-locale", NXToyLocaleManager.getInstance(p_activityContext.getApplicationContext()).getLocale().getLocaleCode().replace("_","-"));

        // The new dialog is stored before it is shown so evaluateJavascript and closeWeb can
        // target it immediately.
        webDialog = NXPWebDialog.newInstance(p_activityContext, p_webinfo, p_isShowDefaultButtons);
        webDialog.setCloseListener(p_closeListener);
        webDialog.showDialog(p_activityContext, "NXPWebDialog");
    }
    // 웹 닫기
    public void closeWeb(){
        // Dismisses and forgets the stored dialog. A second call, or a call before any showWeb,
        // does nothing.
        if(webDialog != null){
            webDialog.dismiss();
            webDialog = null;
        }
    }

    //-------------------------  BATCH NOTICE  ----------------------------------------
    public final static String PATH_BATCH_NOTICE_LIST = "list";
    /**
     * Path segment for a single batch notice, appended right after the BatchNotice server URL.
     */
    public final static String PATH_BATCH_NOTICE_VIEW = "batch-notice";
    /**
     * Uri.Builder encodes each segment and value. With id "5" and no commId the result is
     * <BatchNotice URL>/batch-notice/5?gid=<service id>&locale=<locale code>. An empty id leaves
     * just /batch-notice. Unlike the headers, the locale keeps its underscore.
     */
    public Uri getBatchNoticeUri(final String p_id, final String p_commId) {
        String p_url = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice);
        String p_serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String p_locale = NXToyLocaleManager.getInstance().getLocale().getLocaleCode();

        Uri.Builder p_builder = Uri.parse(p_url).buildUpon().appendPath(PATH_BATCH_NOTICE_VIEW);
        if (!NXStringUtil.isNullOrEmpty(p_id)) {
            p_builder.appendPath(p_id);
        }
        p_builder.appendQueryParameter("gid", p_serviceId);
        p_builder.appendQueryParameter("locale", p_locale);

        if (!NXStringUtil.isNullOrEmpty(p_commId)) {
            p_builder.appendQueryParameter("commId", p_commId);
        }
        return p_builder.build();
    }
    public void showBatchNotice(Activity p_activityContext, NPCloseListener p_closeListener) {
        // The request goes through NXPRequestPostmanCache keyed by this class's simple name. The
        // sender lambda forwards it through NXToyRequestPostman and completes the cache's listener
        // with the raw result.
        NXPRequestPostmanCache.postRequest(new NXToyExistBatchNoticeRequest(null), getClass().getSimpleName(), (NXToyRequest p_request, NXToyRequestListener pListener) -> {
            NXToyRequestPostman.getInstance().postRequest(p_request, (NXToyResult data) -> {
                pListener.onComplete(data);
            });
        }, (NXToyResult p_result) -> {
            // A null result is treated like "no notice": with a listener, it gets
            // EMPTY_BATCH_NOTICE and the localized empty-notice text, and no dialog is shown
            // either way.
            if (p_result == null) {
                if (p_closeListener != null) {
                    NXToyLocaleManager p_localeManager = NXToyLocaleManager.getInstance(p_activityContext.getApplicationContext());
                    NXToyCloseResult p_closeResult = new NXToyCloseResult(NXToyErrorCode.EMPTY_BATCH_NOTICE.getCode(), p_localeManager.getString(R.string.npres_empty_batch_notice));
                    p_closeListener.onClose(p_closeResult);
                }
                return;
            }

            NPExistBatchNoticeResult p_batchResult = (NPExistBatchNoticeResult)p_result;
            NXToyCloseResult p_closeResult = null;
            NXToyLocaleManager p_localeManager = NXToyLocaleManager.getInstance(p_activityContext.getApplicationContext());
            boolean p_existedNewNotice = false;
            // A server error keeps its code, text and detail. A success counts as a new notice
            // only when result is present and isExist is true, and otherwise gets the empty-notice
            // result.
            if (p_batchResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                p_closeResult = new NXToyCloseResult(p_batchResult.errorCode, p_batchResult.errorText, p_batchResult.errorDetail);
            } else {
                p_existedNewNotice = p_batchResult.result != null && p_batchResult.result.isExist;
                if (!p_existedNewNotice) {
                    p_closeResult = new NXToyCloseResult(NXToyErrorCode.EMPTY_BATCH_NOTICE.getCode(), p_localeManager.getString(R.string.npres_empty_batch_notice));
                }
            }

            // When no new notice exists and a listener is set, the reason is reported under screen
            // name batch_notice and the method returns before any dialog is built.
            if (p_existedNewNotice == false && p_closeResult != null && p_closeListener != null) {
                p_closeResult.screenName = "batch_notice";
                p_closeListener.onClose(p_closeResult);
                return;
            }
            // The batch-notice dialog is created with no arguments and gets the caller's listener
            // directly.
            NXPBatchNoticeDialog p_batchNotice = NXPBatchNoticeDialog.newInstance();
            p_batchNotice.setOnCloseListener(p_closeListener);
            p_batchNotice.showDialog(p_activityContext, "NXPBatchNoticeDialog");
        });
    }

    /* 이벤트 웹 열기 */
    public void showEventWeb(Activity p_activityContext, final String p_pageAddress) {
        NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
        // Flags the page as an event web and hides the title bar, with no close listener.
        p_webInfo.setTitleBar(false);
        p_webInfo.setEventWeb(true);
        showWeb(p_activityContext, p_webInfo, null);
    }

    //-------------------------- 모두 다보지 않기 --------------------------------------
    public void showToday(final Activity p_activityContext, final int p_groupCode, final boolean p_useDontShowToday, final NPTodayListener p_todayListener) {
        NXToyCommonPreferenceController p_commonPref = NXToyCommonPreferenceController.getInstance();

        // The stored "do not show" date is kept per group code, so each group is suppressed
        // separately.
        String p_saveDate = p_commonPref.getNotShowDateForShowToday(String.valueOf(p_groupCode));
        String p_clientId = p_commonPref.getServiceClientId() == null ? "" : p_commonPref.getServiceClientId();
        // Both dates are yyyyMMdd strings, so a match means the user picked "do not show today"
        // for this group earlier on the same calendar day.
        String p_currentDate = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
        // 저장되어 있는 '날짜'와 현재 날짜 비교.
        if (p_useDontShowToday && p_currentDate.equalsIgnoreCase(p_saveDate)) {
            ToyLog.d("Today is not used for a day. useDontShowToday : " + p_useDontShowToday + ", saveDate/currentDate" + p_saveDate + "/" + p_currentDate);
            if (p_todayListener != null) {
                NXToyLocaleManager p_localeManager = NXToyLocaleManager.getInstance(p_activityContext.getApplicationContext());
                // The suppressed case still calls onClose, with NOT_USED_SHOWTODAY, the localized
                // message, the ShowToday tag and screen name "today", so callers waiting for a
                // close always get one.
                NXToyCloseResult p_closeResult = new NXToyCloseResult();
                p_closeResult.errorText = p_localeManager.getString(R.string.npres_not_used_showtoday_message);
                p_closeResult.errorCode = NXToyErrorCode.NOT_USED_SHOWTODAY.getCode();
                p_closeResult.requestTag = NXToyRequestTag.ShowToday.getValue();
                p_closeResult.screenName = "today";
                p_todayListener.onClose(p_closeResult);
            }
        } else {
            // The server URL is joined to the format string before formatting; client id (empty if
            // null), group code and os=A fill the slots.
            String p_pageAddress = String.format(getPageServerUrl() + "/today?client_id=%s&groupCode=%d&os=%s", p_clientId, p_groupCode, "A");
            NXPWebInfo p_webInfo = new NXPWebInfo(p_pageAddress);
            p_webInfo.setHeaders(getToyHeaders());
            // The dialog gets the group code and the flag so it can record the "do not show"
            // choice for that group.
            NPShowTodayDialog p_today = NPShowTodayDialog.newInstance(p_activityContext, p_webInfo, p_groupCode, p_useDontShowToday);
            p_today.setCloseListener((NXToyCloseResult p_result) -> {
                if (p_todayListener != null) {
                    p_todayListener.onClose(p_result);
                }
            });
            // Clicks reported by the page are passed on as onClick with the page's meta, separate
            // from the close callback.
            p_today.setTodayMetaCallbackListener(p_meta -> {
                if (p_todayListener != null) {
                    p_todayListener.onClick(p_meta);
                }
            });
            p_today.showDialog(p_activityContext, "NPShowTodayDialog");
        }
    }

    //--------------------------------- NUI -------------------------------------
    public void showUserConsentList(Activity p_activityContext, NXToyPlateInfo p_plateInfo) {
        // Returns silently with no valid session, and logs and returns when the plate has no meta.
        NXToySession validSession = NXToySessionManager.getInstance().getValidSession();
        if (validSession == null) {
            return;
        }

        if (p_plateInfo.meta == null || p_plateInfo.meta.isEmpty()) {
            ToyLog.e("No user consent data.");
            return;
        }

        // Only the "setList" entry of the meta map is re-serialized to JSON for the dialog; the
        // plate title becomes its title.
        String meta = NXJsonUtil.toJsonString(p_plateInfo.meta.get("setList"));
        NUIUserConsentListDialog.Companion.newInstance(p_activityContext, p_plateInfo.title, meta).showDialog(p_activityContext, "NPDialogBase");
    }

    /**
     * 신규 유저 약관 Popup 노출.
     */
    public void showUserConsentPopup(Activity activity, String type, NXPUserConsentStateListener listener) {
        // NUIOperate checks the session (no valid session gives the same invalid-auth result a 401
        // would produce), opens the consent dialog only while nothing is agreed yet, and otherwise
        // reports the stored status and agreedAt at once.
        NUIOperate.Companion.showUserConsentPopup(activity, type, (agreementStatus, agreedAt) -> {
            if (listener != null) {
                // The success result is built here, not taken from a server response. Its code is
                // SUCCESS with empty text and detail, and a null agreedAt becomes "".
                NXPUserConsentStateResult nxpUserConsentStateResult = new NXPUserConsentStateResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                nxpUserConsentStateResult.getResult().setAgreementStatus(agreementStatus);
                nxpUserConsentStateResult.getResult().setAgreedAt(NXStringUtil.getOrDefault(agreedAt, ""));
                listener.onResult(nxpUserConsentStateResult);
            }
            // The Kotlin function type needs a Unit return, so both callbacks end with
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }, error -> {
            if (listener != null) {
                // Errors keep NUIOperate's code, message and detail unchanged.
                listener.onResult(new NXPUserConsentStateResult(error.getCode(), error.getMessage(), error.getDetail()));
            }
            return Unit.INSTANCE;
        });
    }

    public void getUserConsentState(Context context, String type, NXPUserConsentStateListener listener) {
        // Without a valid session the request is still sent, with an empty user id, and a 401
        // reply becomes the invalid-auth result.
        final NXToySession validSession = NXToySessionManager.getInstance().getValidSession();

        final String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        final String userId = validSession != null ? validSession.getUserId() : "";

        // The callback gets either a response or an error. A null response means failure and goes
        // through the 401 mapping. Otherwise the server's code, text and detail are kept, and a
        // null agreedAt becomes "".
        Function2<NXPUserConsentResponse, NXPError, Unit> callback = (response, error) -> {
            NXPUserConsentStateResult nxpUserConsentStateResult;

            if (response == null) {
                nxpUserConsentStateResult = getUserConsentStateErrorResult(context, error);
            } else {
                nxpUserConsentStateResult = new NXPUserConsentStateResult(response.getErrorCode(), response.getErrorText(), response.getErrorDetail());
                nxpUserConsentStateResult.getResult().setAgreementStatus(response.getResult().getAgreementStatus().getValue());
                nxpUserConsentStateResult.getResult().setAgreedAt(NXStringUtil.getOrDefault(response.getResult().getAgreedAt(), ""));
            }
            if (listener != null) {
                listener.onResult(nxpUserConsentStateResult);
            }
            return null;
        };

        // The GET request is built from service id, user id and consent type, and the shared
        // enqueue step runs it.
        enqueueUserConsentRequest(new NXPGetUserConsentRequest(serviceId, userId, type), callback);
    }

    public void setUserConsentState(Context context, String type, boolean approve, NXPUserConsentStateListener listener) {
        // Same session handling as getUserConsentState: no valid session means an empty user id.
        final NXToySession validSession = NXToySessionManager.getInstance().getValidSession();

        final String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        final String userId = validSession != null ? validSession.getUserId() : "";

        // Same result mapping as getUserConsentState, so reads and writes report consent state in
        // one shape.
        Function2<NXPUserConsentResponse, NXPError, Unit> callback = (response, error) -> {
            NXPUserConsentStateResult nxpUserConsentStateResult;

            if (response == null) {
                nxpUserConsentStateResult = getUserConsentStateErrorResult(context, error);
            } else {
                nxpUserConsentStateResult = new NXPUserConsentStateResult(response.getErrorCode(), response.getErrorText(), response.getErrorDetail());
                nxpUserConsentStateResult.getResult().setAgreementStatus(response.getResult().getAgreementStatus().getValue());
                nxpUserConsentStateResult.getResult().setAgreedAt(NXStringUtil.getOrDefault(response.getResult().getAgreedAt(), ""));
            }
            if (listener != null) {
                listener.onResult(nxpUserConsentStateResult);
            }
            return null;
        };

        // Sends approve or decline for the given consent type; the response carries the resulting
        // status and agreedAt.
        enqueueUserConsentRequest(new NXPSendUserConsentRequest(serviceId, userId, type, approve), callback);
    }

    /**
     * Sends a consent request through the Sdk-Api and hands its response, or its error, to the
     * callback.
     */
    private void enqueueUserConsentRequest(NXPRequest request, Function2<NXPUserConsentResponse, NXPError, Unit> callback) {
        // A new request manager is made per call. Success passes (response, null) and failure
        // (null, error) to the shared callback, which tells the cases apart by the null response.
        new NXPSdkApiRequestManager().enqueue(request, NXPUserConsentResponse.class, new NXPNetworkCallback<NXPUserConsentResponse>() {
            @Override
            public void onSuccess(NXPUserConsentResponse response) {
                callback.invoke(response, null);
            }

            @Override
            public void onFailure(NXPError nxpError) {
                callback.invoke(null, nxpError);
            }
        });
    }

    private NXPUserConsentStateResult getUserConsentStateErrorResult(Context context, NXPError error) {
        // A 401 becomes TOYSERVER_AUTH_NOT_VALID with the localized user-info failure text and
        // empty detail; any other error keeps its own code, text and detail.
        if (error.getErrorCode() == 401) { // 401 오류가 발생했을 때
            return new NXPUserConsentStateResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    NXToyLocaleManager.getInstance(context).getString(R.string.npres_get_userinfo_fail),
                    ""
            );
        } else { // 401 이 아닌 Error가 발생했을 때.
            return new NXPUserConsentStateResult(
                    error.getErrorCode(),
                    error.getErrorText(),
                    error.getErrorDetail()
            );
        }
    }

    /*--------------------------------------------------------------------------*/
    public static final String BOARD_NOTICE = "1";
    /**
     * Board kinds are kept as numeric strings, "1" through "4", not as ints.
     */
    public static final String BOARD_FAQ = "2";
    public static final String BOARD_HELPCENTER = "3";
    public static final String BOARD_FORUM = "4";
}
