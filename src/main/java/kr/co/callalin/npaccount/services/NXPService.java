/*
 * Runs SDK start-up and keeps the server's service settings for later queries. enterToy stores the
 * caller's listener, initializes local push, in-app purchase and MTKSDK, and waits for a cached
 * advertising id. It then either replays a cached maintenance or busy response or sends a fresh
 * enter request. The response's result set is saved into currentService, inSign and shared
 * preferences. The response then passes through a chain of NPListener decorators that ends in
 * handleInitializeInfoResult, which hands one NXPToyInitialInfoResult to the stored listener. The
 * saved service backs the OTP, 2FA, sign-up, authentication-environment and account-deletion
 * queries.
 */
package kr.co.callalin.npaccount.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXPBoltRequestPostmanCache;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.localpush.NUINotification;
import com.callalin.platform.ui.push.NUIUserActivityDetection;
import com.callalin.platform.ui.push.NUIUserActivitySharedPreference;

import java.lang.ref.WeakReference;

import kotlin.Unit;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.request.NXPCheckMaintenanceRequest;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPMethinksUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.util.NXPIdentifierUtil;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.livestream.NXPLivestream;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;
import kr.co.callalin.npaccount.methinks.MTKSDK;
import kr.co.callalin.npaccount.ping.NXPToyPing;
import kr.co.callalin.npaccount.push.NPFcmMessagingService;
import kr.co.callalin.npaccount.security.NXPNgsm;
import kr.co.callalin.npaccount.services.internal.EnterToyResultCache;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.npaccount.store.NPStore;
import kr.co.callalin.toy.listener.NPListener;

/**
 * A single instance shares the fields below. enterToy and saveToyBaseInfo write them, and the
 * query methods read them. Until a response has been saved, currentService is null and every
 * method that reads it returns its fallback value.
 */
public class NXPService implements INXPService {
    /**
     * Set by enterToy and handed to NexonOTPDecorator; it is null before the first enterToy call.
     */
    private NXToyAuthManager authManager;
    @Nullable
    private NXToyService currentService;
    @Nullable
    private NXPToyInSign inSign;
    /**
     * Set only by enterToy. getAuthenticationEnvironment reads the country through it once
     * currentService is set, and currentService is only set on a path that starts in enterToy
     * after this assignment.
     */
    private NXToyLocaleManager localeManager;
    /**
     * Application context taken from the activity passed to enterToy; used for notifications,
     * store, locale and preferences.
     */
    @Nullable
    private Context applicationContext;
    /**
     * Held from enterToy until handleInitializeInfoResult takes it. A second enterToy call before
     * the response arrives replaces it, so only the latest listener is called.
     */
    private NXPToyInitializeListener initializeListener;
    /**
     * The holder class is initialized on first access, so the instance and its Kotlin binding are
     * created lazily, and the class-loading rules make that happen once.
     */
    public static NXPService getInstance(){
        return LazyHolder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder; INSTANCE is built the first time getInstance or the
     * finalizer touches it.
     */
    private static class LazyHolder {
        private static final NXPService INSTANCE = new NXPService();
    }

    /**
     * Clears the service, context, auth manager and sign-in settings on the shared instance, after
     * which the queries return their fallbacks. localeManager and initializeListener are left as
     * they are.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            NXPService instance = LazyHolder.INSTANCE;
            instance.currentService = null;
            instance.applicationContext = null;
            instance.authManager = null;
            instance.inSign = null;
        }
    };

    /**
     * Private, so LazyHolder creates the only instance, and the binding runs once, when the holder
     * class is initialized.
     */
    private NXPService() {
        // The Kotlin service facade reads the environment and login icon through this instance.
        com.callalin.core_ktx.service.NXPService.INSTANCE.bindService(this);
    }

    /**
     * Last link of the decorator chain: converts the enter response into the public initial-info
     * result and calls the listener stored by enterToy.
     */
    private void handleInitializeInfoResult(NXToyResult result) {
        NXPToyInitializeListener initializeListener = this.initializeListener;
        // The field is cleared before the callback runs, so a new listener stored by a call to
        // enterToy from inside the callback is not wiped afterwards, and each stored listener is
        // called at most once.
        this.initializeListener = null;
        NXPToyInitialInfoResult nxpToyInitialInfoResult = new NXPToyInitialInfoResult();
        // Maintenance and penalty details are copied only for failed responses that are
        // EnterToyResult with a result set; a success result carries none, even if the server
        // sent them.
        if (result.errorCode != AuthErrorCode.Success.value && result instanceof EnterToyResult && ((EnterToyResult) result).result != null) {
            EnterToyResult.ResultSet enterToyResultSet = ((EnterToyResult) result).result;
            ToyMaintenanceInfo internalToyMaintenanceInfo = enterToyResultSet.maintenanceInfo;
            if (internalToyMaintenanceInfo != null) {
                NXPToyServiceMaintenanceData toyServiceMaintenanceData = new NXPToyServiceMaintenanceData(internalToyMaintenanceInfo.category,
                        internalToyMaintenanceInfo.detailType,
                        internalToyMaintenanceInfo.startTime,
                        internalToyMaintenanceInfo.finishTime);
                nxpToyInitialInfoResult.result.maintenanceData = toyServiceMaintenanceData;
            }
            // Penalty info is copied only for the NsrrsCommonBlock error and only when the server
            // included it; maintenance data can appear with any failing code.
            if (result.errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
                NsrrsPenaltyInfo nsrrsPenaltyInfo = enterToyResultSet.nsrrsPenaltyInfo;
                if (nsrrsPenaltyInfo != null) {
                    NXPToyNsrrsPenaltyInfo penaltyInfo = new NXPToyNsrrsPenaltyInfo(nsrrsPenaltyInfo.type);
                    nxpToyInitialInfoResult.result.nsrrsPenaltyInfo = penaltyInfo;
                }
            }
        }

        // The fetch is started on every outcome, success or failure, before the listener hears the
        // result.
        com.callalin.core_ktx.service.NXPService.INSTANCE.fetchGtable(null);
        // The error code, detail and text are copied unchanged, but the request tag is always set
        // to the EnterToy tag, whatever the incoming result carried.
        nxpToyInitialInfoResult.errorCode = result.errorCode;
        nxpToyInitialInfoResult.errorDetail = result.errorDetail;
        nxpToyInitialInfoResult.errorText = result.errorText;
        nxpToyInitialInfoResult.requestTag = NXToyRequestTag.EnterToy.getValue();
        // With no listener stored, the result is built and then dropped.
        if (initializeListener != null) {
            ToyLog.it(NXToyIntegrationTestCode.InitializeCallback, "invoke initialize callback");
            initializeListener.onResult(nxpToyInitialInfoResult);
        }
    }

    /**
     * Entry point of start-up; the activity must not be null. The listener and managers are stored
     * first because the asynchronous request path and the decorator chain read them.
     */
    public void enterToy(@NonNull Activity activity, NXPToyInitializeListener listener) {
        this.initializeListener = listener;
        applicationContext = activity.getApplicationContext();
        authManager = NXToyAuthManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance(applicationContext);
        new NUINotification().initLocalPush(applicationContext, NPFcmMessagingService.class.getName());
        new NPStore().initializeIAP(applicationContext);
        MTKSDK.INSTANCE.initialize(applicationContext);

        // When the app config asks for it, the stored user is cleared before the request goes out,
        // so the later steps that read the session see the state after the clear.
        if (NXPApplicationConfigManager.getInstance().getDeleteUserOnInitialize()) {
            NXToySessionManager.getInstance().onUpdateUser(null);
        }

        // The request waits until an advertising id is cached. Its callback ignores the id value
        // and only resumes the flow.
        if (NXStringUtil.isNotEmpty(NXAdsUtil.getCachedAdvertisingId())) {
            requestEnterToyCache(activity);

        } else {
            NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext, advertisingId -> requestEnterToyCache(activity));
        }
    }

    /**
     * Replays a stored maintenance or busy response instead of calling the server. Example: a
     * cached nextSendingTime 30000 ms ahead of now replays the stored result. Once that time has
     * passed, the entry is deleted and a fresh request is sent.
     */
    private void requestEnterToyCache(@NonNull Activity activity) {
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();

        String cacheEnterToyResultJsonString = commonPreference.getCacheEnterToyResultJsonString();
        // A null or blank preference means nothing was cached, so control falls through to the
        // network request.
        if (!(NXStringUtil.isNullOrBlank(cacheEnterToyResultJsonString))) {
            EnterToyResultCache cache = NXJsonUtil.fromObject(cacheEnterToyResultJsonString, EnterToyResultCache.class);
            if (cache.getNextSendingTime() > System.currentTimeMillis()) {
                ToyLog.it(NXToyIntegrationTestCode.Maintenance,
                        "Maintenance. Remain response cache expire millisecond time is " + (cache.getNextSendingTime() - System.currentTimeMillis()) +
                                ", country is " + NXToyCommonPreferenceController.getInstance().getCountry());
                // The replayed result takes the same path as a live one, so its service settings
                // are saved again and every decorator runs.
                handleEnterToyResultResponse(activity, NXJsonUtil.fromObject(cache.getEnterToyResultJsonString(), EnterToyResult.class), this::handleInitializeInfoResult);
                return;
            } else {
                // The expired entry is removed so that later start-ups do not parse it again.
                commonPreference.removeCacheEnterToyResultJsonString();
            }
        }
        requestEnterToy(activity);
    }

    /**
     * Reads the operator codes, stores the raw strings in preferences, starts the Kakao manager,
     * then posts the enter request with the numeric codes.
     */
    private void requestEnterToy(@NonNull Activity activity) {
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        String mcc = NXTelephonyUtil.getMcc(applicationContext);
        String mnc = NXTelephonyUtil.getMnc(applicationContext);
        int parsedMCC = 0;
        int parsedMNC = 0;
        try {
            // MNC is parsed into a local first, so neither field is assigned unless both parses
            // succeed. Example: mcc "450" and mnc "05" send 450 and 5; a null code sends 0 for
            // that code only.
            int mncValue = mnc == null ? 0 : Integer.parseInt(mnc);
            parsedMCC = mcc == null ? 0 : Integer.parseInt(mcc);
            parsedMNC = mncValue;
        } catch (Exception e) {
            // both codes stay 0 when either one is not numeric
        }
        // The raw strings are stored even when null or not numeric; only the request uses the
        // parsed numbers.
        commonPreference.setMNC(mnc);
        commonPreference.setMCC(mcc);
        NXPKakaoSocialManager.getInstance().startKakao(activity);

        // The constructor takes MNC before MCC.
        NXToyEnterToyRequest request = new NXToyEnterToyRequest(parsedMNC, parsedMCC);
        NXToyRequestPostman.getInstance().postRequest(request, response -> {
            EnterToyResult enterToyResult = (EnterToyResult) response;
            // Only the console-maintenance and too-busy codes are cached; any other code is
            // handled without touching the cache.
            switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(enterToyResult.errorCode)) {
                case TOYSERVER_CONSOLE_MAINTENANCE:
                case TOYSERVER_TOO_BUSY:
                    // The cache entry holds the current time and the full JSON of the result.
                    // requestEnterToyCache later compares its next sending time with the clock.
                    commonPreference.setCacheEnterToyResultJsonString
                            (NXJsonUtil.toJsonString(new EnterToyResultCache(System.currentTimeMillis(),
                                                    NXJsonUtil.toJsonString(enterToyResult))));

                    ToyLog.it(NXToyIntegrationTestCode.Maintenance,
                            "Maintenance. Set expire millisecond time is " + System.currentTimeMillis() +
                            ", country is " + commonPreference.getCountry());
                    break;
            }

            // Cached and uncached responses both continue to the shared handling.
            handleEnterToyResultResponse(activity, enterToyResult, this::handleInitializeInfoResult);
        });
    }

    /**
     * Saves the result set, sets server logging, and then builds and starts the decorator chain
     * that ends in callback.
     */
    private void handleEnterToyResultResponse(Activity activity,EnterToyResult responseData , @NonNull NPListener callback){

        // A response with no result set saves nothing, so currentService keeps the value from any
        // earlier response.
        if(responseData.result!=null) {
            saveToyBaseInfo(responseData.result);
            if (currentService != null) {
                // for build version 2 the server decides whether plex logging is sent
                if (currentService.buildVer == 2) {
                    ToyLog.setSendToServer(responseData.result.enablePlexLogging);
                }else{
                    ToyLog.setSendToServer(true);
                }
                // The Kotlin logger gets the same value in one expression. Example: buildVer 2
                // with enablePlexLogging false turns both loggers off; buildVer 1 turns both on.
                com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setSendToServer(currentService.buildVer != 2 || responseData.result.enablePlexLogging);
            }
        }

        // The login type is captured now, before any step runs. The ban handler's log and
        // ThirdPartyAccountPreProcess therefore see the type at response time, even though the OTP
        // step can clear the user mid-chain.
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
        NXToySession      session 			= NXToySessionManager.getInstance().getSession();
        String                    serviceId                 = NXPApplicationConfigManager.getInstance().getServiceId();
        // Innermost step before callback; it checks session and terms for success results.
        EnterToyResultHandler enterToyHandle = new EnterToyResultHandler(activity, callback);
        // Asks for user-activity collection before the final step when the service sets
        // useCollectUserActivity to 1. The check reads the original responseData, not the response
        // passed in, so an error substituted by an outer step still triggers the request.
        NPListener userActivityDetection = response -> {
            if(responseData.result != null && responseData.result.service != null && responseData.result.service.useCollectUserActivity == 1) {
                NUIUserActivityDetection userActivity = new NUIUserActivityDetection();
                userActivity.requestActivityDetection(activity, () -> {
                    enterToyHandle.onResult(response);
                    return Unit.INSTANCE;
                });
            } else {
                enterToyHandle.onResult(response);
            }
        };
        // When the ban handler asks for logout, the user is signed out internally and the chain
        // continues with an auth-not-valid error carrying the localized user-info-failure text.
        // Otherwise the response passes on unchanged.
        NXPBanUserHandler banUserHandler = new NXPBanUserHandler(activity, (isLogout, response) -> {
            if (isLogout) {
                NXToyAuthManager.getInstance().internalSignOut(signOutResult -> {
                    ToyLog.d("currentLoginType : " + currentLoginType +" , Result : " + signOutResult);
                    String errMsg = localeManager.getString(R.string.npres_get_userinfo_fail);
                    userActivityDetection.onResult(new EnterToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),errMsg,errMsg));
                });
            } else {
                userActivityDetection.onResult(response);
            }
        });
        NexonOTPDecorator otpDecorator = new NexonOTPDecorator(banUserHandler, applicationContext, authManager);
        UserNetworkQualityMeasurementDecorator networkQualityMeasurementDecorator = new UserNetworkQualityMeasurementDecorator(otpDecorator, activity, serviceId, commonPreference.getAdvertisingId(), session.getUserId());
        // A response with no result set has no service and so no livestream usage.
        NXToyService service = responseData.result != null ? responseData.result.service : null;
        NXPLivestreamUsage livestreamUsage = service != null ? service.livestreamUsage : null;
        LivestreamInitializationDecorator livestreamInitializationDecorator = new LivestreamInitializationDecorator(activity.getApplicationContext(), livestreamUsage, networkQualityMeasurementDecorator);
        NgsmInitializationDecorator ngsmDecorator = new NgsmInitializationDecorator(activity, livestreamInitializationDecorator);
        ThirdPartyAccountPreProcess thirdPartyPreProcess = new ThirdPartyAccountPreProcess(activity, ngsmDecorator, currentLoginType);
        // The chain is built from the inside out, so calls run in reverse: exact-alarm prompt,
        // Game Center connect, Ngsm, livestream, network ping, OTP check, ban handling,
        // user-activity request, final result check, then callback. Each step hands the result on
        // only when its own work completes.
        NPListener exactAlarmDecorator = new ExactAlarmActivateDecorator(activity, thirdPartyPreProcess);
        exactAlarmDecorator.onResult(responseData);
    }

    /**
     * True only when the service enables OTP and the environment is KRPC or TPA; useNexonOTP
     * checks just the service flag.
     */
    public boolean isAvailableNexonOTP() {
        if (currentService == null) {
            return false;
        }
        NXPAuthenticationEnvironment environment = getAuthenticationEnvironment();
        return currentService.useNexonOTP == 1 && (environment == NXPAuthenticationEnvironment.KRPC || environment == NXPAuthenticationEnvironment.TPA);
    }

    public boolean useNexonOTP() {
        if (currentService == null) {
            return false;
        }
        return currentService.useNexonOTP == 1;
    }

    /**
     * Needs both the service's 2FA flag and the ARENA environment; shouldUseArena2FA checks the
     * flag alone, which is what NexonOTPDecorator uses.
     */
    public boolean isAvailableArena2FA() {
        if (currentService == null) {
            return false;
        }
        NXPAuthenticationEnvironment environment = getAuthenticationEnvironment();
        return shouldUseArena2FA() && environment == NXPAuthenticationEnvironment.ARENA;
    }

    public boolean shouldUseArena2FA() {
        if (currentService == null) {
            return false;
        }
        return currentService.useArena2FA == 1;
    }

    /**
     * Read from the saved insign block; false until one has been saved or after it was cleared.
     */
    public boolean useKrpcSimpleSignUp() {
        if (inSign == null) {
            return false;
        }
        return inSign.useKrpcSimpleSignup == 1;
    }

    public boolean useArenaSimpleSignUp() {
        if (inSign == null) {
            return false;
        }
        return inSign.useArenaSimpleSignup == 1;
    }

    /**
     * Copies the result set into fields and preferences. Integer flags become booleans by
     * comparing with 1, so any value other than 1 counts as off.
     */
    private void saveToyBaseInfo(EnterToyResult.ResultSet resultSet) {
        ToyLog.d("Save enterToyResult.");


        // Overwritten even with null, which makes the query methods fall back until a later
        // response carries a service.
        this.currentService = resultSet.service;

        NXToyCommonPreferenceController common = NXToyCommonPreferenceController.getInstance();

        if(this.currentService != null){
            common.setServiceTitle(currentService.title);
            common.setLoginUIType(currentService.loginUIType);
            common.setNxkATL(currentService.nxkATL);
            common.setServiceClientId(currentService.clientId);
            // Memberships are stored as a JSON string and logged raw by
            // getAuthenticationEnvironment.
            common.setUseMemberships(NXJsonUtil.toJsonString(currentService.useMemberships));
            common.setPolicyApiVer(currentService.policyApiVer);
            common.setTermsApiVer(currentService.termsApiVer);
            common.setUseTPA(currentService.useTPA == 1);

            common.setUseGbNpsn(currentService.useGbNpsn == 1);
            common.setUseGbKrpc(currentService.useGbKrpc == 1);
            common.setUseGbArena(currentService.useGbArena == 1);
            common.setUseGbJppc(currentService.useGbJppc == 1);
            common.setUseGamania(currentService.useGamania == 1);



            // 이용 제재 대응 스킴 사용 여부
            if (currentService.useToyBanDialog == 1) {
                common.setUseBanDialog(true);
            } else {
                common.setUseBanDialog(false);
            }

            // 접근 코드 설정
            common.setNkMemberAccessCode(currentService.nkMemberAccessCode);
            // ARENA 권역별 상담 타입 여부 셋팅
            common.setUseArenaCSByRegion(currentService.useArenaCSByRegion == 1);
            //playnow 사용 여부
            common.setUsePlayNow(currentService.usePlayNow == 1);


            //사용자 행동 데이터 제공 동의 팝업 설정
            NUIUserActivitySharedPreference userActivity = new NUIUserActivitySharedPreference(applicationContext);
            // The ternary yields the same boolean as the comparison alone.
            userActivity.setEnableActivityDetection(currentService.useCollectUserActivity == 1 ? true : false);
        }

        // Replaced even with null, which turns both simple sign-up flags off.
        inSign = resultSet.insign;
        NXToyBanner banner = resultSet.endBanner;
        // An absent banner leaves any previously stored banner in place.
        if(banner != null) {
            common.setEndingBanner(NXJsonUtil.toJsonString(banner));
        }

        // The country is written only while the stored flag is empty, and the initial country only
        // once. Example: a first response "KR" sets country, initial country and flag to "KR"; a
        // later "JP" updates only the flag, and country stays "KR".
        String country = resultSet.country;
        if(NXStringUtil.isNotEmpty(country)){
            if("".equals(common.getInitCountryFlag())){
                common.setCountry(country);
            }
            if("".equals(common.getInitialCountry())){
                common.setInitialCountry(country);
            }
            common.setInitCountryFlag(country);
        }

        // Written on every save, even when the response has no region.
        common.setUserArenaRegion(resultSet.userArenaRegion);

        NXPToyEve eve = resultSet.eve;
        if (eve != null) {
            common.setEveDomain(resultSet.eve.domain);
            common.setEveGApi(resultSet.eve.gapi);
        }
    }

    /**
     * Checks whether the given game server is under maintenance. The login and code checks answer
     * through the callback without sending a request; otherwise the code is stored and a request
     * is posted through the cache postman.
     */
    public void checkMaintenance(@NonNull String gameServerCode, @NonNull NXPCheckMaintenanceListener callback) {
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // A session without a valid login type gets an auth-not-valid error with the localized
        // user-info-failure text.
        if (NXToyLoginType.isValidLoginType(currentLoginType) == false) {
            callback.onResult(new NXPCheckMaintenanceResult
                        (NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                         localeManager.getString(R.string.npres_get_userinfo_fail)));
            return;
        }
        // A null or empty code gets the invalid-game-server-code error with its localized text.
        if (NXStringUtil.isNullOrEmpty(gameServerCode)) {
            callback.onResult(new NXPCheckMaintenanceResult
                        (NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.getCode(),
                         localeManager.getString(R.string.npres_check_maintenance_invalid_game_server_code)));
            return;
        }

        // The code is stored before the request, so it stays set even when the request fails.
        NXPGames.getInstance().setGameServerCode(gameServerCode);
        NXPCheckMaintenanceRequest request = new NXPCheckMaintenanceRequest();

        NXPBoltRequestPostmanCache.getInstance().postRequest(request, gameServerCode,
            response -> {
                // Every response is reduced to its error code and text; only the
                // console-maintenance code adds maintenance data.
                NXPCheckMaintenanceResult result = new NXPCheckMaintenanceResult(response.errorCode, response.errorText);

                if (response.errorCode == NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode()) {
                    ToyMaintenanceInfo   toyMaintenanceInfo = ((CheckMaintenanceResult) response).result.maintenanceInfo;
                    NXPToyServiceMaintenanceData toyServiceMaintenanceData
                        = new NXPToyServiceMaintenanceData(
                            toyMaintenanceInfo.category,
                            toyMaintenanceInfo.detailType,
                            toyMaintenanceInfo.startTime,
                            toyMaintenanceInfo.finishTime);

                    result.result.maintenanceData = toyServiceMaintenanceData;
                    callback.onResult(result);
                    return;
                }

                callback.onResult(result);
            });
    }

    /**
     * KRPC and ARENA allow deletion and TPA follows the app config. JPPC, GAMANIA, TOYNPSN and
     * UNKNOWN fall through to false.
     */
    public boolean canDeleteAccount() {
        NXPAuthenticationEnvironment authenticationEnvironment = NXPService.getInstance().getAuthenticationEnvironment();

        switch (authenticationEnvironment) {
            case KRPC:
            case ARENA:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
        }

        return false;
    }

    /**
     * Same as canDeleteAccount except that ARENA returns false.
     */
    public boolean canDeleteKRPCAccount() {
        NXPAuthenticationEnvironment authenticationEnvironment = NXPService.getInstance().getAuthenticationEnvironment();

        switch (authenticationEnvironment) {
            case KRPC:
                return true;
            case TPA:
                return NXPApplicationConfigManager.getInstance().getNexonAccountWithdrawalEnabled();
        }

        return false;
    }

    public boolean canDeleteGlobalAccount() {
        NXPAuthenticationEnvironment authenticationEnvironment = NXPService.getInstance().getAuthenticationEnvironment();

        return authenticationEnvironment == NXPAuthenticationEnvironment.ARENA;
    }

    @NonNull
    @Override
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        if (currentService == null) {
            ToyLog.e("service information not found");
            return NXPAuthenticationEnvironment.UNKNOWN;
        }

        if (currentService.useGamania == 1) {
            return NXPAuthenticationEnvironment.GAMANIA;
        }

        // Services without the global flag never reach the country checks. Example: useGbNpsn 0
        // and useTPA 1 give TPA; useTPA 0 gives TOYNPSN.
        if (currentService.useGbNpsn != 1) {
            return (currentService.useTPA == 1) ? NXPAuthenticationEnvironment.TPA : NXPAuthenticationEnvironment.TOYNPSN;
        }

        // with region lock the first enabled of KRPC, JPPC is used; otherwise KRPC and JPPC depend on the user's country
        NXLocale.COUNTRY country = localeManager.getCountry();

        // Example: KRPC and JPPC both enabled, no region lock, country Japan: KRPC is skipped and
        // JPPC returns. With region lock set to 1, KRPC returns regardless of country.
        if (currentService.useGbKrpc == 1 && (currentService.useRegionLock == 1 || country == NXLocale.COUNTRY.Korea)) {
            return NXPAuthenticationEnvironment.KRPC;
        }

        if (currentService.useGbJppc == 1 && (currentService.useRegionLock == 1 || country == NXLocale.COUNTRY.Japan)) {
            return NXPAuthenticationEnvironment.JPPC;
        }

        if (currentService.useGbArena == 1) {
            return NXPAuthenticationEnvironment.ARENA;
        }

        ToyLog.d("enterToy server response, useGbKrpc:" + currentService.useGbKrpc + ", useGbJppc:" +
                 currentService.useGbJppc + ", useGbArena:" + currentService.useGbArena +
                 ", membershipList:" + currentService.useMemberships);
        // Reached when global membership is on but no KRPC, JPPC or ARENA branch matched; the
        // flags are logged to show why.
        return NXPAuthenticationEnvironment.TOYNPSN;
    }

    /**
     * Returns the server's usage block, or a new all-zero usage object on each call when none was
     * saved.
     */
    public NXPMethinksUsage getMethinksUsage() {
        if (this.currentService != null && this.currentService.methinksUsage != null) {
            return this.currentService.methinksUsage;
        }

        return new NXPMethinksUsage(0, 0, 0);
    }

    @NonNull
    @Override
    public String getAppAppAuthLoginIconUrl() {
        if (this.currentService != null && this.currentService.appAppAuthLoginIconUrl != null) {
            return this.currentService.appAppAuthLoginIconUrl;
        }
        return "";
    }

    /**
     * True once a response with a service block has been saved and not cleared.
     */
    public boolean isLoaded() {
        return this.currentService != null;
    }

    /**
     * Checks OTP or Arena 2FA for a user who could sign in automatically. It acts only on a
     * success result while the session is not logged in, and passes everything else on unchanged.
     */
    private static class NexonOTPDecorator implements NPListener {
        private NPListener      listener;
        private Context context;
        private NXToyAuthManager  authManager;

        private NexonOTPDecorator(@NonNull NPListener listener, Context context, NXToyAuthManager authManager) {
            this.listener = listener;
            this.context = context;
            this.authManager = authManager;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXToySessionManager sessionManager = NXToySessionManager.getInstance();

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()
                    || sessionManager.getSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                listener.onResult(result);
                return;
            }

            long memberSN = sessionManager.getOtpUserSession().getMemberSNForAutoSignIn();
            String platformUserId = sessionManager.getOtpUserSession().getPlatformUserIdForAutoSignIn();

            boolean nexonOtpEnable = NXPService.getInstance().useNexonOTP() || NXPService.getInstance().shouldUseArena2FA();
            // Auto sign-in info exists when either the member number is nonzero or the platform
            // user id is set. Example: memberSN 0 with an empty id skips the check.
            boolean isNotExistAutoSignInInfo = memberSN == 0 && NXStringUtil.isNullOrEmpty(platformUserId);

            boolean isRequiredNexonOTPAuthentication = nexonOtpEnable && !isNotExistAutoSignInInfo;

            if (!isRequiredNexonOTPAuthentication) {
                this.listener.onResult(result);
                return;
            }

            // An inactive account becomes auth-not-valid and any other error is forwarded as an
            // EnterToyResult. A success with an OTP-requiring state becomes
            // NEED_OTP_AUTHENTICATION; otherwise the user is cleared and logged out of the
            // provider before the original result goes on.
            NPListener callback = securityResult -> {
                // The security result is tagged as an EnterToy response before any branch reads
                // it.
                securityResult.requestTag = NXToyRequestTag.EnterToy.getValue();
                if (securityResult.errorCode == NXToyErrorCode.INACTIVE_ACCOUNT.getCode()) {
                    String errMsg = NXToyLocaleManager.getInstance(context).getString(R.string.npres_get_userinfo_fail);
                    this.listener.onResult(new EnterToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errMsg, errMsg));
                } else if (securityResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    this.listener.onResult(new EnterToyResult(securityResult.errorCode, securityResult.errorText, securityResult.errorDetail));
                } else {
                    int securityState = ((NXToyGetUserSecurityInfoResult) securityResult).result.securityState;
                    if (securityState != NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue() && securityState != NXToyGetUserSecurityInfoResult.SecurityState.ARENA_EMAIL_USER.getValue()) {
                        this.listener.onResult(new EnterToyResult(NXToyErrorCode.NEED_OTP_AUTHENTICATION.getCode(),
                                "Need to Nexon OTP Authentication", "Need to Nexon OTP Authentication"));
                    } else {
                        // The session type is read before the user is cleared, so the provider
                        // chosen matches the session that was stored.
                        int sessionType = NXToySessionManager.getInstance().getOtpUserSession().getType();
                        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(sessionType);
                        NXToySessionManager.getInstance().onUpdateUser(null);
                        provider.logout(context, (resultCode, resultMessage, data) -> this.listener.onResult(result));
                    }
                }
            };

            // Arena 2FA takes precedence and looks up by platform user id; otherwise the lookup
            // uses a generated identifier and the member number.
            if (NXPService.getInstance().shouldUseArena2FA()) {
                authManager.getArenaUserSecurityInfo(this.context, platformUserId, callback);
            } else {
                authManager.getUserSecurityInfo(this.context, NXPIdentifierUtil.generateOtpAuthIdentifier(), memberSN, callback);
            }
        }
    }

    /**
     * Final check before the callback: errors pass through, a logged-out success becomes
     * auth-not-valid, and a logged-in success must clear the additional-terms step.
     */
    private static class EnterToyResultHandler implements NPListener {
        private Activity activity;
        private NPListener listener;
        private EnterToyResultHandler(@NonNull Activity activity, @NonNull NPListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXToyAuthManager authManager = NXToyAuthManager.getInstance();
            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
            NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
            NXToySession session = NXToySessionManager.getInstance().getSession();
            String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
            // For service ids containing any of the three listed substrings, the phone-number flag
            // is removed once. The initialized flag then stops it repeating, and this runs for
            // every result, errors included.
            if (serviceId != null && (serviceId.contains("1492") || serviceId.contains("1430") || serviceId.contains("1431")) && commonPreference.getIsInitializedHasPhoneNumberFlag() == false) {
                commonPreference.removePhoneNumberFlag();
                commonPreference.setIsInitializedHasPhoneNumberFlag();
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }

            if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                ToyLog.d("Handle EnterToyResult. getLoginType() is LoginTypeNotLogined so set 5001 to errorCode.");
                String errorText = localeManager.getString(R.string.npres_get_userinfo_fail);
                // The result object is changed in place and forwarded, so the caller sees
                // auth-not-valid with the localized user-info-failure text.
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorDetail = errorText;
                result.errorText = errorText;
                listener.onResult(result);
                return;
            }

            EnterToyResult.ResultSet resultSet = ((EnterToyResult) result).result;
            authManager.agreeTermsIfHasAdditionalTerms(activity, resultSet.termsAgree, resultSet.isPrivacyConsigned, response -> {
                // On terms success the fresh signOutResult is forwarded as constructed. On
                // failure, the sign-out callback fills it with auth-not-valid and the login-cancel
                // text first.
                EnterToyResult signOutResult = new EnterToyResult();
                NPListener signOutCallback = signOutResponse -> {
                    String errorText = localeManager.getString(R.string.npres_logincancel);
                    signOutResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                    signOutResult.errorText = errorText;
                    signOutResult.errorDetail = errorText;
                    listener.onResult(signOutResult);
                };

                if (response.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(signOutResult);

                } else if (session.getType() == NXToyLoginType.LoginTypePlayNow.getValue()) {
                    authManager.requestSignOut(null, signOutCallback);
                    return;

                } else {
                    authManager.internalSignOut(signOutCallback);
                }
            });
        }

    }

    /**
     * For Game Center or fast-login types captured at response time, connects Game Center first.
     * The original result is forwarded whatever the connect response was.
     */
    private static class ThirdPartyAccountPreProcess implements NPListener {
        private NPListener listener;
        private int currentLoginType;
        private Activity activity;
        private ThirdPartyAccountPreProcess(@NonNull Activity activity, @NonNull NPListener listener, int currentLoginType) {
            this.listener = listener;
            this.currentLoginType = currentLoginType;
            this.activity = activity;
        }

        @Override
        public void onResult(NXToyResult result) {
            boolean isGlobalFastLogin = (currentLoginType == NXToyLoginType.LoginTypeGameCenter.getValue()
                    || NXToyAuthManager.getInstance().isFastLogin(currentLoginType));
            if (isGlobalFastLogin) {
                NPListener gameCenterCallback = response -> this.listener.onResult(result);
                NXPGameCenterManager.getInstance().connect(activity, gameCenterCallback);
            } else {
                listener.onResult(result);
            }
        }
    }

    /**
     * Reports network condition for sampled sessions, then always forwards the result unchanged.
     */
    private static class UserNetworkQualityMeasurementDecorator implements NPListener {
        private NPListener listener;
        private Activity activity;
        private String serviceId;
        private String advertisingId;
        private String npsn;

        private UserNetworkQualityMeasurementDecorator(@NonNull NPListener listener, @NonNull Activity activity, @NonNull String serviceId, @NonNull String advertisingId, String npsn) {
            this.listener = listener;
            this.activity = activity;
            this.serviceId = serviceId;
            this.advertisingId = advertisingId;
            this.npsn = npsn;
        }

        @Override
        public void onResult(NXToyResult result) {
            if (!(result instanceof EnterToyResult) || ((EnterToyResult) result).result == null) {
                listener.onResult(result);
            } else {
                EnterToyResult enterToyResult = (EnterToyResult)result;
                // Builds the group id by joining service id, advertising id and npsn with
                // underscores. Example: "S", "A" and "U" give "S_A_U".
                String testGroupId = this.serviceId + "_" + this.advertisingId + "_" + this.npsn;
                EnterToyResult.ResultSet resultSet = enterToyResult.result;
                // Forced ping logging means a rate of 100; otherwise the rate comes from the
                // service, or 0 without one. Example: a service rate of 0 sends no report.
                float sampleRate = resultSet.enableForcePingLogging ? 100.0f : (resultSet.service != null ? resultSet.service.networkCheckSampleRate : 0.0f);
                if (sampleRate > 0.0f) {
                    NXPToyPing.reportNetworkCondition(this.activity, sampleRate, NXLocale.getCountryCode(resultSet.country), testGroupId);
                }
                listener.onResult(result);
            }
        }

    }

    /**
     * Outermost step, so it runs first. It may show a one-time prompt for exact-alarm permission
     * and resumes the chain only after the dialog closes. The activity is held through a weak
     * reference.
     */
    private static class ExactAlarmActivateDecorator implements NPListener {
        private final WeakReference<Activity> activityWeakReference;
        private  final NPListener listener;

        public ExactAlarmActivateDecorator(@NonNull Activity activity, @NonNull NPListener listener) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            boolean exactAlarmActivationRequired = false;
            // Results that are not EnterToyResult keep the requirement false and continue below
            // without a prompt; an EnterToyResult without a service continues at once.
            if (result instanceof EnterToyResult) {
                NXToyService service = ((EnterToyResult)result).result != null ? ((EnterToyResult)result).result.service : null;
                if (service == null) {
                    this.listener.onResult(result);
                    return;
                }

                exactAlarmActivationRequired = service.useExactAlarmActivation == 1;
            }

            AlarmManager am = (AlarmManager) activityWeakReference.get().getSystemService(Context.ALARM_SERVICE);

            NXToyCommonPreferenceController commonPreference = NXToyCommonPreferenceController.getInstance();
            boolean exactAlarmChecked = commonPreference.getExactAlarmChecked();

            // The prompt is shown only when required, on API level S or later, when the app cannot
            // yet schedule exact alarms, and when it was not dismissed before. The short-circuit
            // avoids calling canScheduleExactAlarms in the other cases.
            if (!exactAlarmActivationRequired || Build.VERSION.SDK_INT < Build.VERSION_CODES.S || (am.canScheduleExactAlarms() || exactAlarmChecked)) {
                this.listener.onResult(result);
                return;
            }

            NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activityWeakReference.get().getApplicationContext());
            String message = localeManager.getString(R.string.npres_exact_alarm_permission_desc);
            String highlight = localeManager.getString(R.string.npres_exact_alarm_permission_desc_highlight);
            // The postscript is prefixed with a reference-mark character, separated from the
            // message by a blank line.
            String postscript = "\u203B " + localeManager.getString(R.string.npres_exact_alarm_permission_desc_sub);

            SpannableStringBuilder spb = new SpannableStringBuilder(message + "\n\n" + postscript);
            RelativeSizeSpan rss = new RelativeSizeSpan(.8f);
            int startIndex = spb.toString().indexOf(postscript);
            // A relative size of 0.8 starts at the postscript's first index in the combined text.
            spb.setSpan(rss, startIndex, startIndex + postscript.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // The highlight is found by its first occurrence in the combined text, then underlined
            // and made bold over the same range.
            startIndex = spb.toString().indexOf(highlight);
            spb.setSpan(underlineSpan, startIndex, startIndex + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spb.setSpan(styleSpan, startIndex, startIndex + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            NUIAlertDialog dialog = new NUIAlertDialog(activityWeakReference.get());
            dialog.setSpannable(spb);
            // The positive button opens the system screen for requesting exact-alarm scheduling in
            // a new task.
            dialog.setPositiveButton(localeManager.getString(R.string.npterms_agree_btn), new NUIClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityWeakReference.get().startActivity(intent);
                }
            });

            dialog.setNegativeButton(localeManager.getString(R.string.npterms_disagree_btn), null);
            // Any dismissal marks the prompt as checked and continues the chain, so the dialog is
            // not shown again while that preference holds.
            dialog.setOnDismissListener(dialog1 -> {
                commonPreference.setExactAlarmChecked(true);
                this.listener.onResult(result);
            });

            dialog.create();
            dialog.show();
        }
    }

    /**
     * Initializes livestream with the service's usage, which may be null, and continues the chain
     * from the completion callback.
     */
    private static class LivestreamInitializationDecorator implements NPListener {
        private final Context context;
        private final NXPLivestreamUsage livestreamUsage;
        private final NPListener listener;

        private LivestreamInitializationDecorator(@NonNull Context context, @Nullable NXPLivestreamUsage livestreamUsage, @NonNull NPListener listener) {
            this.context = context;
            this.livestreamUsage = livestreamUsage;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            NXPLivestream.INSTANCE.initialize(context, livestreamUsage, () -> listener.onResult(result));
        }
    }

    /**
     * Initializes Ngsm with the service id parsed as a game id and continues the chain from its
     * completion callback.
     */
    private static class NgsmInitializationDecorator implements NPListener {
        private final NPListener listener;
        private final Activity activity;

        private NgsmInitializationDecorator(@NonNull Activity activity, @NonNull NPListener listener) {
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onResult(NXToyResult result) {
            int gameId;
            try {
                gameId = Integer.parseInt(NXPApplicationConfigManager.getInstance().getServiceId());
            } catch (NumberFormatException e) {
                ToyLog.e("NgsmInitializationDecorator exception message:" + e.getMessage());
                return;
            }

            NXPNgsm.getInstance().initialize(activity, gameId, () -> listener.onResult(result));
        }
    }

}
