/*
 * Turns the game's or an engine bridge's calls into calls on the SDK's managers, request classes
 * and dialogs, and reports back through the caller's listener. Most entry points that take an
 * Activity first run attach, which stores the application context, makes that activity current
 * and, for the first activity only, prepares the sign-in providers; calls without one fall back to
 * getContext. Many results are retagged or re-wrapped on the way back, and sign-in results pass
 * through toPublicLoginResult. The signed-in state lives in NXToySessionManager, which the
 * sign-in, guest-restore, membership and SNS flows read and update.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPDevice;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.stat.NXPAnalyticsListener;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.push.NUIFcmUtil;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.iiv.NXPInsignIdentityVerification;
import kr.co.callalin.npaccount.auth.playnow.NXPPlayNowSelector;
import kr.co.callalin.npaccount.auth.request.NXPEncryptForIdentityVerificationRequest;
import kr.co.callalin.npaccount.auth.request.NXPReactivateAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPublicIPRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetServiceInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NPSignOutResult;
import kr.co.callalin.npaccount.auth.result.NPVerifyParentalIdentityResult;
import kr.co.callalin.npaccount.auth.result.NXPEncryptForIdentityVerificationResponse;
import kr.co.callalin.npaccount.auth.result.NXPToyAccountSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPToyIDFVResult;
import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXToySnsResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCustomWebViewManager;
import kr.co.callalin.npaccount.cart.NPCart;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.crashlytics.NXPCrashlytics;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.eve.NXPEveManager;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPDeviceNotificationStatusListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.npaccount.listener.NXPInitCartListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.livestream.NXPLivestream;
import kr.co.callalin.npaccount.methinks.MTKSDK;
import kr.co.callalin.npaccount.plate.NPBasePlate;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushInitializeResult;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.security.NXPNgsm;
import kr.co.callalin.npaccount.security.device.NXPTrustedDevice;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.npaccount.store.NPStore;
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager;
import kr.co.callalin.toy.android.ui.backup.NPDataBackupDialog;
import kr.co.callalin.toy.android.ui.backup.NPDataRestoreDialog;
import kr.co.callalin.toy.android.ui.etc.NPShareDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK facade the game and the engine bridges call. It keeps the current activity and hands
 * every call on to the manager or service that does the work.
 */
public class NPAccount {

    /**
     * Ints taken from the login-type enum at class load, so callers that work with plain numbers,
     * such as the engine bridges, can compare them with getLoginType() or pass them to
     * login(activity, loginType, listener). Their values follow the enum.
     */
    public static final int LoginTypeGameCenter = NXToyLoginType.LoginTypeGameCenter.getValue();
    public static final int LoginTypeGuest = NXToyLoginType.LoginTypeGuest.getValue();
    public static final int SnsTypeAmazon = NXToyLoginType.LoginTypeAmazon.getValue();

    /**
     * Error codes after which the stored sign-in is no longer usable, so the user has to sign in
     * again.
     */
    private static final int[] AUTH_CRASH_ERROR_CODES = {
            1011, 1012, 1013, 1023, 1024,
            2002, 2003, 2005, 2013, 2016,
            2400, 2402, 2403, 2404,
            5001, 5002, 5003,
    };

    /**
     * volatile is what makes the double-checked creation in getInstance(Context) correct: a thread
     * that reads a non-null instance without the lock sees a fully constructed object, not one
     * whose constructor writes are still pending.
     */
    private static volatile NPAccount instance;

    /**
     * Weak, so keeping the facade alive doesn't keep a finished activity alive; getActivity then
     * returns null until another activity is attached. The field itself is never reset to null
     * once set, and attach relies on that to recognize the first activity only once per process.
     */
    @Nullable
    private WeakReference<Activity> activityReference;
    /**
     * Set by every attach, from the context's application context when it has one; before the
     * first getInstance(Context) or activity-taking call it is null, and trackingEvent and
     * setEventKeysUserID pass it on even then.
     */
    @Nullable
    private Context applicationContext;

    /**
     * Private: instances come only from getInstance(Context).
     */
    private NPAccount() {
    }

    /**
     * The facade without updating the current activity; null before any getInstance(Context).
     */
    @Nullable
    public static NPAccount getInstance() {
        return instance;
    }

    /**
     * An activity becomes the current activity. The first context also prepares the providers.
     */
    @NonNull
    public static NPAccount getInstance(@NonNull Context context) {
        // Double-checked locking: the first read skips the lock once the instance exists; the
        // second read inside the lock stops two threads that both saw null from each creating a
        // facade, since only the first to enter the block assigns instance.
        NPAccount account = instance;
        if (account == null) {
            synchronized (NPAccount.class) {
                account = instance;
                if (account == null) {
                    account = new NPAccount();
                    instance = account;
                }
            }
        }
        // attach runs on every call, not only when the instance is created, so
        // getInstance(activity) from a newly resumed screen makes that screen the current
        // activity.
        account.attach(context);
        return account;
    }

    private void attach(@NonNull Context context) {
        // Read before applicationContext is assigned below, so it is true only on the first attach
        // in the process; it only decides whether a context that is not an activity gets the debug
        // log line.
        boolean firstContext = applicationContext == null;
        // The application context is preferred so that no activity is held strongly here; if the
        // context reports none, the context itself is stored.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Called for its effect: the locale manager is reached with a context on every attach,
        // before the locale methods below use its no-argument getInstance().
        NXToyLocaleManager.getInstance(applicationContext);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Attaching the same activity again changes nothing; a different one replaces the
            // reference. Example: attaching A, then B, then A leaves A current, and the provider
            // manager was initialized only with A, on the first of those calls.
            if (activityReference == null || activityReference.get() != activity) {
                boolean firstActivity = activityReference == null;
                activityReference = new WeakReference<>(activity);
                // Providers are initialized once per process, with the first activity ever
                // attached. Because the reference is never set back to null, even after the weak
                // reference has been cleared, a later activity never triggers this again.
                if (firstActivity) {
                    NXPProviderManager.getInstance().initialize(activity);
                }
            }
        } else if (firstContext) {
            ToyLog.d("NPAccount created without an activity.");
        }
    }

    @Nullable
    public Activity getActivity() {
        return activityReference != null ? activityReference.get() : null;
    }

    @Nullable
    private Context getContext() {
        // The kept activity comes first; when it is gone or was never set, the application context
        // is used. null is returned only before the first attach, since every attach stores a
        // non-null application context.
        Activity activity = getActivity();
        return activity != null ? activity : applicationContext;
    }

    private NXToyAuthManager authManager() {
        // Fetched on each use rather than cached, so every call goes to whatever
        // NXToyAuthManager.getInstance() returns at that moment.
        return NXToyAuthManager.getInstance();
    }

    // region helpers

    /**
     * Result for a call that needs a running activity when none is kept.
     */
    @NonNull
    private static NXToyResult noActivityResult(int requestTag) {
        // Reported as INVALID_ARGS, with the same text in errorText and errorDetail, under the tag
        // of the call that found no context or activity, so the game can tell which call failed.
        String message = "activity is null";
        return new NXToyResult(NXToyErrorCode.INVALID_ARGS.getCode(), message, message, requestTag);
    }

    /**
     * The public login result the game receives; a ToyLoginResult from the sign-in is converted,
     * and the selector's LOGIN_USER_CANCELED is the user's cancel, USER_CANCEL, that games check.
     */
    @NonNull
    private static NXToyResult toPublicLoginResult(@NonNull NXToyResult result) {
        // The code is rewritten on the result object itself rather than a copy, so anything else
        // holding that object sees USER_CANCEL as well. Example: a cancelled login selector
        // reports LOGIN_USER_CANCELED, and the game's listener receives USER_CANCEL.
        if (result.errorCode == NXToyErrorCode.LOGIN_USER_CANCELED.getCode()) {
            result.errorCode = NXToyErrorCode.USER_CANCEL.getCode();
        }
        // Only the internal sign-in result type is wrapped into the public NXToyLoginResult; any
        // other result, such as an error built by a request, goes out as it is, apart from the
        // cancel code above.
        if (result instanceof ToyLoginResult) {
            return new NXToyLoginResult((ToyLoginResult) result);
        }
        return result;
    }

    @Nullable
    private static NXPAnalyticsListener toAnalyticsListener(@Nullable NPAnalyticsListener listener) {
        if (listener == null) {
            return null;
        }
        // A method reference forwards each NXLog result to the game's onResult. A null listener
        // stays null, so NXLog is called without a callback, the same as in the boolean forms
        // below.
        return listener::onResult;
    }

    @NonNull
    private static Map<String, String> toStringMap(@Nullable Map<String, ?> map) {
        // LinkedHashMap keeps the caller's key order. A null input gives an empty map, never null,
        // so setGameMetaInfo and sendKakaoInviteMessage always pass a map on.
        Map<String, String> stringMap = new LinkedHashMap<>();
        if (map == null) {
            return stringMap;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Gson's Map parse reads every JSON number as a Double: a whole one is written without ".0".
            if (value instanceof Double && ((Double) value).longValue() == (Double) value) {
                value = ((Double) value).longValue();
            }
            stringMap.put(entry.getKey(), value != null ? String.valueOf(value) : "");
        }
        return stringMap;
    }

    // endregion

    // region initialize / sign-in

    /**
     * The engine's name for enterToy.
     */
    public void initialize(@NonNull Activity activity, @NonNull NXPToyInitializeListener listener) {
        // Same flow as enterToy below, but the engine's listener type is handed to NXPService
        // unchanged instead of being adapted from NPListener.
        attach(activity);
        NXPService.getInstance().enterToy(activity, listener);
    }

    /**
     * Starts the SDK for this launch: service information, maintenance, the stored user's session
     * and the terms the user still has to agree to. A launch without a signed-in user ends with
     * TOYSERVER_AUTH_NOT_VALID.
     */
    public void enterToy(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // listener::onResult adapts the game's NPListener to the callback NXPService.enterToy
        // takes, so both entry points share one implementation.
        NXPService.getInstance().enterToy(activity, listener::onResult);
    }

    /**
     * True for error codes after which the stored sign-in is gone and the user must sign in again.
     */
    public boolean isAuthCrashError(int errorCode) {
        // A linear scan over the fixed list; any code not in it gives false, so SUCCESS never
        // counts.
        for (int code : AUTH_CRASH_ERROR_CODES) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }

    public void login(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // Both login forms pass the result through toPublicLoginResult, so a cancel from the
        // selector arrives as USER_CANCEL and a completed sign-in as NXToyLoginResult.
        authManager().login(activity, result -> listener.onResult(toPublicLoginResult(result)));
    }

    public void login(@NonNull Activity activity, int loginType, @NonNull NPListener listener) {
        attach(activity);
        // loginType picks the provider directly instead of showing the selector; the value is
        // handed to loginWithType as given, so matching it against the constants above, e.g.
        // LoginTypeGuest, is up to the caller.
        authManager().loginWithType(activity, loginType, result -> listener.onResult(toPublicLoginResult(result)));
    }

    public void loginForKakao(@NonNull Activity activity, String kakaoId, String authToken, @NonNull NPListener listener) {
        attach(activity);
        // A null token becomes an empty char array, so the authentication info always gets an
        // array; kakaoId is passed as given, null included.
        char[] token = authToken != null ? authToken.toCharArray() : new char[0];
        NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeKakao.getValue(), kakaoId, token);
        authManager().signInWithProviderAuthenticationInfo(activity, info, result -> listener.onResult(toPublicLoginResult(result)));
    }

    /**
     * Signs in with a membership ID and password.
     */
    public void NXLogin(@NonNull Activity activity, String id, char[] password, @NonNull NPListener listener) {
        attach(activity);
        // The membership id and the caller's password array go into the authentication info as
        // given; nothing here copies or clears the array.
        NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNXCom.getValue(), id, password);
        authManager().signInWithProviderAuthenticationInfo(activity, info, result -> listener.onResult(toPublicLoginResult(result)));
    }

    /**
     * Signs in again with the membership credentials of the last membership sign-in.
     */
    public void loginByLastNexonSN(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // Updated by the success path of the membership dialog helper below; with nothing stored
        // the call answers TOYSERVER_AUTH_NOT_VALID without any sign-in attempt.
        NXPProviderAuthenticationInfo info = NXToySessionManager.getInstance().getLastNexonAuthenticationInfo();
        if (info == null) {
            String message = "last authentication info is not found";
            listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), message, message, NXToyRequestTag.LoginWithNexonSN.getValue()));
            return;
        }
        // info.copy() is signed in with instead of the stored object itself, and the result goes
        // through toPublicLoginResult like the other login forms.
        authManager().signInWithProviderAuthenticationInfo(activity, info.copy(), result -> listener.onResult(toPublicLoginResult(result)));
    }

    /**
     * A signed-in user gets success at once; anyone else sees the login selector.
     */
    public void resolveAlreadyLoginedUser(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        authManager().resolveAlreadyLoginedUser(activity, result -> listener.onResult(toPublicLoginResult(result)));
    }

    public int getLoginType() {
        // Reads the live session on each call, so the value changes after sign-in, sign-out or a
        // guest restore; getFriends(friendType, nextIndex, listener) uses it to pick the provider.
        return NXToySessionManager.getInstance().getSession().getType();
    }

    public void getUserInfo(@NonNull NPListener listener) {
        authManager().getUserInfo(listener);
    }

    public void getUserInfo(@NonNull Activity activity, @NonNull NPListener listener) {
        // The only difference from the form above is that this one makes the activity current
        // first; both hand the listener straight to the auth manager.
        attach(activity);
        authManager().getUserInfo(listener);
    }

    @NonNull
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        return NXPService.getInstance().getAuthenticationEnvironment();
    }

    public void showAccountMenu(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // Opens the same account menu as showAccountSettings, but the outcome is reported like a
        // login result, so switching accounts in the menu reaches the game as a sign-in result.
        authManager().showAccountMenu(activity, result -> listener.onResult(toPublicLoginResult(result)));
    }

    /**
     * The account menu, reported as the account state: signed out, changed to another account, or
     * unchanged.
     */
    public void showAccountSettings(@NonNull Activity activity, @NonNull NXPAccountSettingsListener listener) {
        attach(activity);
        authManager().showAccountMenu(activity, result -> {
            NXPToyAccountState accountState;
            // Read inside the callback, after the menu has closed, so it reflects whatever the
            // user did there.
            int type = NXToySessionManager.getInstance().getSession().getType();
            // The checks run in this order: an invalid session type means SignOut whatever the
            // result holds; only with a valid type is a sign-in result mapped to its state, and
            // any other result class gives Unknown.
            if (!NXToyLoginType.isValidLoginType(type)) {
                accountState = NXPToyAccountState.SignOut;
            } else if (result instanceof ToyLoginResult) {
                accountState = NXPToyAccountState.valueOf(((ToyLoginResult) result).result.loginResultType);
            } else {
                accountState = NXPToyAccountState.Unknown;
            }
            // The error fields are copied from the menu's result, so a failed menu still reports
            // its code together with the derived state; the last argument is always null.
            listener.onResult(new NXPToyAccountSettingsResult(result.errorCode, result.errorText, result.errorDetail, accountState, null));
        });
    }

    // endregion

    // region sign-out / leave

    /**
     * Signs the user out; the local sign-in is always cleared, so the result's state is SignOut.
     * The listener may be null.
     */
    public void signOut(@NonNull Activity activity, @Nullable NPSignOutListener listener) {
        attach(activity);
        // Whatever error code logout reports, the state is fixed at SignOut, and with a null
        // listener the outcome is not reported at all.
        authManager().logout(activity, result -> {
            if (listener != null) {
                listener.onResult(new NPSignOutResult(result.errorCode, result.errorText, result.errorDetail, NXPToyAccountState.SignOut));
            }
        });
    }

    @Deprecated
    public void logout(@NonNull NPListener listener) {
        // Uses the kept activity, which is null before the first attach or after it has been
        // collected; logout receives it as it is, together with the game's listener unchanged.
        authManager().logout(getActivity(), listener);
    }

    /**
     * Leaves the service; on success the local sign-in is cleared as well.
     */
    public void unregisterService(@NonNull NPListener listener) {
        // No activity is attached; the request acts for whichever session is current when it is
        // sent.
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterSVCRequest(), result -> {
            // On failure the user stays signed in locally, and the listener receives the server's
            // result as it came.
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result);
                return;
            }
            // The local sign-out starts only after the server has accepted. The listener then gets
            // the unregister result, not the sign-out one, so its tag and codes are the unregister
            // request's even if the sign-out reports an error.
            authManager().internalSignOut(signOutResult -> listener.onResult(result));
        });
    }

    /**
     * Deletes the membership account (the app's "delete account").
     */
    public void unregisterNexonMembership(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        authManager().deleteAccount(activity, listener);
    }

    public boolean canDeleteAccount() {
        return NXPService.getInstance().canDeleteAccount();
    }

    /**
     * Cancels a pending withdrawal: of the member whose sign-in the withdrawal error left pending
     * (as reactivateAccount does), else of the signed-in member.
     */
    public void recoverUser(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        NXPPendingAuthenticationInfo pending = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        // A pending member is identified by its user ID with an empty second credential part;
        // without one, the signed-in session's own credential is sent.
        NXPAuthRequestCredential credential = pending != null ? new NXPAuthRequestCredential(pending.getUserID(), "") : NXToySessionManager.getInstance().getAuthRequestCredential();
        NXToyRequestPostman.getInstance().postRequest(new NXToyRecoverUserRequest(credential), result -> {
            // The tag is set to RecoverUser whatever the request set, so the game sees this call's
            // tag on success and failure alike.
            result.requestTag = NXToyRequestTag.RecoverUser.getValue();
            listener.onResult(result);
        });
    }

    /**
     * Reactivates an inactive account: the member whose sign-in was left pending by the inactive
     * error (as NPGetNexonSNDialog does with that error's member), else the signed-in member.
     */
    public void reactivateAccount(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        NXPPendingAuthenticationInfo pending = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        if (pending != null) {
            // The pending member's id, user id and member type go to the request in that order;
            // return keeps the signed-in fallback below from sending a second request.
            NXToyRequestPostman.getInstance().postRequest(new NXPReactivateAccountRequest(pending.getMemberId(), pending.getUserID(), pending.getMemberType()), listener::onResult);
            return;
        }
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // With no pending member, the signed-in session supplies the member id from its external
        // auth id, plus its user id and login type.
        String memberId = NXStringUtil.getOrEmpty(session.getExternalAuthId());
        NXToyRequestPostman.getInstance().postRequest(new NXPReactivateAccountRequest(memberId, session.getUserId(), session.getType()), listener::onResult);
    }

    // endregion

    // region membership

    public void getNexonSN(@NonNull Activity activity, boolean magicLogin, @NonNull NPListener listener) {
        // Title and description are null, and magicLogin becomes the dialog's useNative argument.
        getNexonSN(activity, null, null, magicLogin, listener);
    }

    /**
     * Asks for a membership sign-in and reports the member SN it belongs to.
     */
    public void getNexonSN(@NonNull Activity activity, @Nullable String title, @Nullable String description, boolean magicLogin, @NonNull NPListener listener) {
        attach(activity);
        // The current session's login type goes to the dialog; the channel variant below passes a
        // fixed login type instead, with no title, description or native form.
        showGetNexonSNDialog(activity, title, description, magicLogin, NXToySessionManager.getInstance().getSession().getType(), listener);
    }

    public void getNexonSNByNaverChannel(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        showGetNexonSNDialog(activity, null, null, false, NXToyLoginType.LoginTypeNaverChannel.getValue(), listener);
    }

    private void showGetNexonSNDialog(@NonNull Activity activity, @Nullable String title, @Nullable String description, boolean useNative, int loginType, @NonNull NPListener listener) {
        NPGetNexonSNDialog dialog = NPGetNexonSNDialog.newInstance(activity, title, description, useNative, loginType);
        dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onSuccess(@NonNull NXToyNexonSNResult result, @Nullable NXPProviderAuthenticationInfo authInfo) {
                // Storing the returned auth info is what lets the last-membership login above sign
                // in again later without this dialog; the SN result itself goes to the listener
                // unchanged.
                NXToySessionManager.getInstance().updateLastNexonAuthenticationInfo(authInfo);
                listener.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage) {
                // Failures are wrapped in the SN result type with the dialog's message in both
                // text fields, so the listener gets that one class on both paths.
                listener.onResult(new NXToyNexonSNResult(errorCode, errorMessage, errorMessage, NXToyRequestTag.GetNexonSN.getValue()));
            }
        });
        // Shown directly on the caller's thread without runOnUiThread, so callers need to be on
        // the main thread.
        dialog.showDialog(activity, NPGetNexonSNDialog.TAG);
    }

    /**
     * Real-name verification of the signed-in member in the identity verification page.
     */
    public void verifyRealNameForNexonMembership(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // Two steps: the server first supplies the state and web token that the verification page
        // needs; a failed request or an unexpected result class ends the flow here.
        NXToyRequestPostman.getInstance().postRequest(new NXPEncryptForIdentityVerificationRequest(), result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode() || !(result instanceof NXPEncryptForIdentityVerificationResponse)) {
                // Every outcome, including the page's errors below, is retagged for real-name
                // verification, whatever tag the request or the page set.
                result.requestTag = NXToyRequestTag.VerifyRealNameForNexonMembership.getValue();
                listener.onResult(result);
                return;
            }
            NXPEncryptForIdentityVerificationResponse.ResultSet resultSet = ((NXPEncryptForIdentityVerificationResponse) result).result;
            // Target SELF is passed with the server's state and web token; a completed page is
            // reported as SUCCESS with empty texts, and the state it returns is not passed to the
            // listener.
            new NXPInsignIdentityVerification().showPage(activity, NXPInsignIdentityVerification.Target.SELF, resultSet.state, resultSet.webToken,
                    state -> listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.VerifyRealNameForNexonMembership.getValue())),
                    errorResult -> {
                        errorResult.requestTag = NXToyRequestTag.VerifyRealNameForNexonMembership.getValue();
                        listener.onResult(errorResult);
                    });
        });
    }

    public void verifyParentalIdentity(@NonNull Activity activity, @NonNull NPVerifyParentalIdentityListener listener) {
        attach(activity);
        // Success carries the verification key; failure carries the error's code, message and
        // detail with a null key, so the game checks the result code before reading the key.
        new NUIAuth().verifyParentalIdentity(activity, new NUIAuth.VerifyParentalIdentityCallback() {
            @Override
            public void onSuccess(@NonNull String iivKey) {
                listener.onResult(new NPVerifyParentalIdentityResult(iivKey));
            }

            @Override
            public void onFailure(@NonNull NUIError error) {
                listener.onResult(new NPVerifyParentalIdentityResult(null, error.getCode(), error.getMessage(), error.getDetail()));
            }
        });
    }

    public void authenticateOtp(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // The OTP provider only authenticates; the SDK sign-in then runs with the info it returns,
        // and both the failure here and the sign-in's result are reported under the OTP tag.
        NXPProviderManager.getInstance().getOtpProvider().authenticateWithOtp(activity, null, new com.callalin.platform.auth.NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo info) {
                authManager().signInWithProviderAuthenticationInfo(activity, info, result -> {
                    result.requestTag = NXToyRequestTag.OtpAuthentication.getValue();
                    listener.onResult(toPublicLoginResult(result));
                });
            }

            @Override
            public void onFailure(@NonNull com.callalin.platform.auth.model.NXPAuthError error) {
                // Provider errors keep their own code, text and detail; only the tag is this
                // call's.
                listener.onResult(new NXToyResult(error.errorCode, error.errorText, error.errorDetail, NXToyRequestTag.OtpAuthentication.getValue()));
            }
        });
    }

    // endregion

    // region guest data

    public void getGuestBackupCode(@NonNull NXPToyCreateMGTokenListener listener) {
        // Results of another class are rebuilt into the token result type with the same code and
        // texts, so the listener always receives NXToyCreateMGTokenResult.
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), result -> {
            if (result instanceof NXToyCreateMGTokenResult) {
                listener.onResult((NXToyCreateMGTokenResult) result);
            } else {
                listener.onResult(new NXToyCreateMGTokenResult(result.errorCode, result.errorText, result.errorDetail));
            }
        });
    }

    public void validateGuestBackupCode(@NonNull String guestBackupCode, @NonNull NPListener listener) {
        // Only asks the server about the code; unlike restoreGuestData the session is left as it
        // is.
        NXToyRequestPostman.getInstance().postRequest(new NXToyValidateMGTokenRequest(guestBackupCode), listener::onResult);
    }

    /**
     * Restores a guest from a backup code; the restored guest becomes the signed-in user.
     */
    public void restoreGuestData(@NonNull String backupCode, @NonNull NXPToyRestoreGuestDataListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyMigrationRequest(backupCode), result -> {
            // Results of another class are rebuilt into the migration type, so the check below
            // always reads one type.
            NXToyMigrationResult migrationResult = result instanceof NXToyMigrationResult
                    ? (NXToyMigrationResult) result
                    : new NXToyMigrationResult(result.errorCode, result.errorText, result.errorDetail);
            if (migrationResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // Only on success does the session switch to the restored guest, with the returned
                // token and guid as a guest login; this happens before the listener runs, so
                // inside it getLoginType() already returns LoginTypeGuest.
                NXToySessionManager.getInstance().onUpdateUser(new com.callalin.platform.auth.NXPUpdatedUser.Builder()
                        .setNpToken(migrationResult.result.npToken)
                        .setUserId(migrationResult.result.guid)
                        .setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
                        .build());
            }
            listener.onResult(migrationResult);
        });
    }

    public void showDataBackup(@NonNull Activity activity, @NonNull NPListener listener) {
        // The default title is this module's localized backup-title string.
        showDataBackup(activity, NXToyLocaleManager.getInstance(activity).getString(R.string.npres_data_backup_title), listener);
    }

    /**
     * Creates a backup code for the guest and shows it; the listener gets the code's result when
     * the dialog closes.
     */
    public void showDataBackup(@NonNull Activity activity, @Nullable String title, @NonNull NPListener listener) {
        attach(activity);
        // The backup code is requested before any dialog exists; on success the dialog shows the
        // code and its expiry, otherwise only the error text.
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), result -> {
            // Retagged before the result is given to the dialog, so the listener later receives it
            // under DataBackup.
            result.requestTag = NXToyRequestTag.DataBackup.getValue();
            NPDataBackupDialog dialog;
            // Both checks are needed before the cast: a success code alone doesn't guarantee the
            // token result class.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result instanceof NXToyCreateMGTokenResult) {
                NXToyCreateMGTokenResult tokenResult = (NXToyCreateMGTokenResult) result;
                dialog = NPDataBackupDialog.newInstance(activity, title, tokenResult.result.mgToken, tokenResult.result.expirationDate);
            } else {
                dialog = NPDataBackupDialog.newInstanceForDescription(activity, title, result.errorText);
            }
            dialog.setResultInfo(listener, result);
            // The request's callback is not assumed to run on the main thread, so the dialog is
            // posted with runOnUiThread.
            activity.runOnUiThread(() -> dialog.showDialog(activity, "NPDataBackupDialog"));
        });
    }

    public void showDataRestore(@NonNull Activity activity, @NonNull NPListener listener) {
        showDataRestore(activity, NXToyLocaleManager.getInstance(activity).getString(R.string.npres_data_restore_title), listener);
    }

    public void showDataRestore(@NonNull Activity activity, @Nullable String title, @NonNull NPListener listener) {
        attach(activity);
        // Unlike the backup flow no request runs first; the dialog is created and shown on the
        // caller's thread and takes the listener itself.
        NPDataRestoreDialog dialog = NPDataRestoreDialog.newInstance(activity, title);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, "NPDataRestoreDialog");
    }

    public void showPlayNowCode(@NonNull Activity activity, @Nullable NPCloseListener closeListener) {
        attach(activity);
        // Only the close is reported: a result whose screenName is "playNowCode", and nothing at
        // all when closeListener is null.
        new NXPPlayNowSelector().showPlayNowCode(activity, () -> {
            if (closeListener != null) {
                kr.co.callalin.npaccount.auth.result.NXToyCloseResult closeResult = new kr.co.callalin.npaccount.auth.result.NXToyCloseResult();
                closeResult.screenName = "playNowCode";
                closeListener.onClose(closeResult);
            }
        });
    }

    // endregion

    // region board / web

    public void showNotice(@NonNull Activity activity) {
        showNotice(activity, null);
    }

    public void showNotice(@NonNull Activity activity, @Nullable NPCloseListener closeListener) {
        attach(activity);
        // The board calls make the activity current and hand everything else to the board manager
        // unchanged.
        NXBoardManager.getInstance().showNotice(activity, closeListener);
    }

    public void showBatchNotice(@NonNull Activity activity, @Nullable NPCloseListener closeListener) {
        attach(activity);
        NXBoardManager.getInstance().showBatchNotice(activity, closeListener);
    }

    public void showFAQ(@NonNull Activity activity) {
        attach(activity);
        NXBoardManager.getInstance().showFAQ(activity);
    }

    /**
     * The forum board with the given number (the plate's "forumId"; -1 when it names none).
     */
    public void showForum(@NonNull Activity activity, int forumNumber) {
        attach(activity);
        NXBoardManager.getInstance().showForum(activity, forumNumber);
    }

    public void showItemProbability(@NonNull Activity activity) {
        attach(activity);
        NXBoardManager.getInstance().showItemProbability(activity);
    }

    @Deprecated
    public void showWeb(@NonNull Activity activity, String title, String url) {
        showWeb(activity, title, url, null);
    }

    @Deprecated
    public void showWeb(@NonNull Activity activity, String title, String url, @Nullable String postData) {
        attach(activity);
        // The deprecated forms pass title, URL and optional post data; the current form below
        // takes one NXPWebInfo plus a close listener.
        NXBoardManager.getInstance().showWeb(activity, title, url, postData);
    }

    public void showWeb(@NonNull Activity activity, @NonNull NXPWebInfo webInfo, @Nullable NPCloseListener closeListener) {
        attach(activity);
        NXBoardManager.getInstance().showWeb(activity, webInfo, closeListener);
    }

    public void closeWeb() {
        NXBoardManager.getInstance().closeWeb();
    }

    public void showEventWeb(@NonNull Activity activity, String eventPageAddress) {
        attach(activity);
        NXBoardManager.getInstance().showEventWeb(activity, eventPageAddress);
    }

    public void showHelpCenter(@NonNull Activity activity, @Nullable Map<String, Object> userInfo) {
        showHelpCenter(activity, userInfo, null);
    }

    public void showHelpCenter(@NonNull Activity activity, @Nullable Map<String, Object> userInfo, @Nullable NPCloseListener closeListener) {
        attach(activity);
        NXBoardManager.getInstance().showHelpCenter(activity, userInfo, closeListener);
    }

    public void showNexonCustomerCenter(@NonNull Activity activity, @Nullable Map<String, Object> userInfo, @Nullable NPCloseListener closeListener) {
        attach(activity);
        NXBoardManager.getInstance().showNexonCustomerCenter(activity, userInfo, closeListener);
    }

    public void showToday(@NonNull Activity activity, int groupCode) {
        showToday(activity, groupCode, false, null);
    }

    /**
     * ignoreDontShowTodayCloseHistory shows the page even on a day the user chose not to see it.
     */
    public void showToday(@NonNull Activity activity, int groupCode, boolean ignoreDontShowTodayCloseHistory, @Nullable NPTodayListener listener) {
        attach(activity);
        // The flag is inverted here: ignoreDontShowTodayCloseHistory true is passed as false, and
        // the two-argument form, which passes false, ends up passing true.
        NXBoardManager.getInstance().showToday(activity, groupCode, !ignoreDontShowTodayCloseHistory, listener);
    }

    public void showUserConsentPopup(@NonNull Activity activity, String type, @NonNull NXPUserConsentStateListener listener) {
        attach(activity);
        NXBoardManager.getInstance().showUserConsentPopup(activity, type, listener);
    }

    public void showCustomWeb(@NonNull Activity activity, @NonNull Rect margin, @Nullable NPListener listener) {
        attach(activity);
        // The custom web view is shown with the given margin; goCustomWebUrl and closeCustomWeb
        // below take no activity and go to the same manager singleton.
        NXPCustomWebViewManager.getInstance().show(activity, margin, listener);
    }

    public void goCustomWebUrl(@NonNull String url, @Nullable String postData, @Nullable NPListener listener) {
        NXPCustomWebViewManager.getInstance().goUrl(url, postData, listener);
    }

    public void closeCustomWeb(@Nullable NPListener listener) {
        NXPCustomWebViewManager.getInstance().close(listener);
    }

    public void showCommunity(@NonNull Activity activity, @Nullable NPBannerClickListener bannerClickListener, @Nullable NPCloseListener closeListener, @Nullable NPListener listener) {
        attach(activity);
        NPCommunity.Companion.showCommunity(activity, bannerClickListener, closeListener, listener);
    }

    public void showCommunity(@NonNull Activity activity, @Nullable Map<String, String> userProperties, @Nullable NPBannerClickListener bannerClickListener, @Nullable NPCloseListener closeListener, @Nullable NPListener listener) {
        attach(activity);
        // A null map becomes an empty HashMap, so the community always receives a properties map.
        Map<String, String> meta = userProperties != null ? userProperties : new HashMap<>();
        NPCommunity.Companion.showCommunity(activity, meta, bannerClickListener, closeListener, listener);
    }

    public void getCommunityAlarmInfo(@NonNull NXPCommunityAlarmInfoListener listener) {
        // Uses the kept activity, which may be null, and hands it on as it is.
        NPCommunity.Companion.getCommunityAlarmInfo(getActivity(), listener);
    }

    // endregion

    // region banner / promotion / plate / terms

    public void showBanner(@NonNull Activity activity, int groupCode, @NonNull NPBannerListener listener) {
        attach(activity);
        NXBannerManager.getInstance().showBanner(activity, groupCode, listener);
    }

    public void getBanners(int groupCode, @NonNull NPListener listener) {
        // Takes no activity and attaches none; the group code goes to the banner manager as given.
        NXBannerManager.getInstance().getBanners(groupCode, listener);
    }

    public void showEndingBanner(@NonNull Activity activity, @NonNull NPEndingBannerListener listener) {
        attach(activity);
        NXBannerManager.getInstance().showEndingBanner(activity, listener);
    }

    public void getPromotion(@NonNull Activity activity, String placementId, @NonNull NPListener listener) {
        getPromotion(activity, placementId, false, listener);
    }

    /**
     * Promotions have no client in this SDK build (the promotion manager holds no promotion
     * requests), so the listener gets UNSUPPORTED.
     */
    public void getPromotion(@NonNull Activity activity, String placementId, boolean isReset, @NonNull NPListener listener) {
        attach(activity);
        // The listener is called before this method returns, with UNSUPPORTED under the
        // GetPromotion tag; no request is made.
        listener.onResult(unsupportedResult("promotion", NXToyRequestTag.GetPromotion.getValue()));
    }

    public void showPromotion(@NonNull Activity activity, String placementId, boolean nexonLogoVisible, @Nullable NXPPromotionDisplayListener displayListener, @NonNull NPListener listener) {
        attach(activity);
        // Same immediate UNSUPPORTED answer, under the ShowPromotion tag; displayListener is never
        // called.
        listener.onResult(unsupportedResult("promotion", NXToyRequestTag.ShowPromotion.getValue()));
    }

    /**
     * The base plate of one group; every action it performs reaches the plate listener.
     */
    public void showPlate(@NonNull Activity activity, int plateType, @Nullable Map<String, Object> params, @Nullable NPPlateListener plateListener) {
        attach(activity);
        // A null params map is replaced by an empty HashMap, so the plate always gets a map.
        NPBasePlate.showPlate(activity, plateType, params != null ? params : new HashMap<>(), plateListener);
    }

    /**
     * The base plate with one listener per kind of action: closes, data backup, data restore and
     * account deletion go to their own listeners, everything else to the plate listener.
     */
    public void showPlate(@NonNull Activity activity, int plateType, @Nullable Map<String, Object> params,
                          @Nullable NPCloseListener closeListener,
                          @Nullable NPListener dataBackupListener,
                          @Nullable NPListener dataRestoreListener,
                          @Nullable NPListener nexonUnregisterListener,
                          @Nullable NPPlateListener plateListener) {
        // Results are routed by request tag and the first matching branch wins. A tag whose own
        // listener is null falls through to plateListener: a PlateClosed action with no close
        // listener reaches onActionPerformedResult instead. With plateListener also null, such a
        // result is dropped.
        showPlate(activity, plateType, params, result -> {
            int tag = result.requestTag;
            if (tag == NXToyRequestTag.PlateClosed.getValue() && closeListener != null) {
                // The close result copies the error fields, keeps the plate's tag and names the
                // screen "plate", so a close listener shared with other screens can tell them
                // apart.
                kr.co.callalin.npaccount.auth.result.NXToyCloseResult closeResult =
                        new kr.co.callalin.npaccount.auth.result.NXToyCloseResult(result.errorCode, result.errorText, result.errorDetail);
                closeResult.requestTag = tag;
                closeResult.screenName = "plate";
                closeListener.onClose(closeResult);
            } else if (tag == NXToyRequestTag.DataBackup.getValue() && dataBackupListener != null) {
                dataBackupListener.onResult(result);
            } else if (tag == NXToyRequestTag.DataRestore.getValue() && dataRestoreListener != null) {
                dataRestoreListener.onResult(result);
            } else if (tag == NXToyRequestTag.UnregisterNexonMembership.getValue() && nexonUnregisterListener != null) {
                nexonUnregisterListener.onResult(result);
            } else if (plateListener != null) {
                plateListener.onActionPerformedResult(result);
            }
        });
    }

    public void showTermsList(@NonNull Activity activity, String title) {
        attach(activity);
        NPBasePlate.showTermsList(activity, title);
    }

    public void showMyAccount(@NonNull Activity activity, String title) {
        attach(activity);
        NPBasePlate.showMyAccount(activity, title);
    }

    // endregion

    // region locale

    public void setCountry(@Nullable NXLocale.COUNTRY country) {
        // Country, locale and their codes live in the locale manager singleton; this facade keeps
        // no copy.
        NXToyLocaleManager.getInstance().setCountry(country);
    }

    @NonNull
    public NXLocale.COUNTRY getCountry() {
        return NXToyLocaleManager.getInstance().getCountry();
    }

    @NonNull
    public String getCountryLetterCode() {
        // Computed from getCountry on every call, so it follows setCountry at once.
        return getCountry().getCountryCode();
    }

    public void setLocale(@Nullable NXLocale.LOCALE locale) {
        NXToyLocaleManager.getInstance().setLocale(locale);
        // A null locale is still passed to the locale manager, but NXLog keeps its previous app
        // locale, since there is no code to give it.
        if (locale != null) {
            NXLog.getInstance().setAppLocale(locale.getLocaleCode());
        }
    }

    @NonNull
    public NXLocale.LOCALE getLocale() {
        return NXToyLocaleManager.getInstance().getLocale();
    }

    @NonNull
    public String getLocaleLetterCode() {
        return getLocale().getLocaleCode();
    }

    /**
     * The country the network places the device in; on failure the stored country is reported.
     */
    public void loadLocatedCountry(@NonNull NPListener listener) {
        // Any context will do; without one the listener gets INVALID_ARGS under GetCountry and no
        // lookup starts.
        Context context = getContext();
        if (context == null) {
            listener.onResult(noActivityResult(NXToyRequestTag.GetCountry.getValue()));
            return;
        }
        NUILocaleManager.loadLocatedCountry(context, (error, country, countryCodeNumber) -> {
            // The error object supplies the code and texts on every path, success included; the
            // country and its numeric code are set either way.
            NXToyCountryResult result = new NXToyCountryResult(error.getErrorCode(), NXStringUtil.getOrEmpty(error.getErrorText()), NXStringUtil.getOrEmpty(error.getErrorDetail()));
            result.result.country = country;
            result.result.countryCodeNumber = countryCodeNumber;
            listener.onResult(result);
            // The callback is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE; the same holds for every Kotlin callback below.
            return Unit.INSTANCE;
        });
    }

    // endregion

    // region device / service

    public String getUUID() {
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    public String getServiceId() {
        return NXPApplicationConfigManager.getInstance().getServiceId();
    }

    public String getServiceKey() {
        return NXPApplicationConfigManager.getInstance().getServiceKey();
    }

    /**
     * Replaces the service key (and the service, client and game ids it holds). An invalid key
     * changes nothing and returns false.
     */
    public boolean setServiceKey(@NonNull String serviceKey) {
        // The candidate config is built from the application and validated on its own; only an
        // accepted key reaches the config manager.
        NXPToyApplicationConfig config = new NXPToyApplicationConfig(NXPApplicationManager.getInstance());
        if (!config.setServiceKey(serviceKey)) {
            return false;
        }
        NXPApplicationConfigManager.getInstance().setApplicationConfig(config);
        return true;
    }

    public String getStoreType() {
        return NXPApplicationConfigManager.getInstance().getStoreType();
    }

    public void getServiceInfo(@NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetServiceInfoRequest(), result -> {
            // Retagged to GetSvcInfo whatever tag the request set.
            result.requestTag = NXToyRequestTag.GetSvcInfo.getValue();
            listener.onResult(result);
        });
    }

    public void getPublicIP(@NonNull NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPublicIPRequest(), listener::onResult);
    }

    public void getAppSetID(@NonNull NXPToyIDFVListener listener) {
        // Answered synchronously with the device's app set id; no request is sent and the result's
        // error fields keep their defaults.
        NXPToyIDFVResult result = new NXPToyIDFVResult();
        result.result.idfv = NXPDevice.getInstance().getAppSetId();
        listener.onResult(result);
    }

    public void getAdvertisingId(@NonNull NPListener listener) {
        // Any context will do, and the activity is preferred; without one the listener gets
        // INVALID_ARGS under GetAdId.
        Context context = getContext();
        if (context == null) {
            listener.onResult(noActivityResult(NXToyRequestTag.GetAdId.getValue()));
            return;
        }
        NXAdsUtil.getAdvertisingId(context, listener);
    }

    public boolean isGPGEmulator(@NonNull Activity activity) {
        return NXPGooglePlayGamesUtil.isHpePlatform(activity);
    }

    public void setOptions(@Nullable NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
    }

    public NPOptions getOptions() {
        return NPOptionManager.getInstance().getOptions();
    }

    public void checkMaintenance(@NonNull String gameServerCode, @NonNull NXPCheckMaintenanceListener listener) {
        NXPService.getInstance().checkMaintenance(gameServerCode, listener);
    }

    // endregion

    // region runtime permissions

    /**
     * Asks for the given permissions; the rationale message is shown before the system prompt.
     */
    public void requestPermissions(@NonNull Activity activity, @Nullable String[] permissions, int requestCode, @Nullable String rationaleMsg, @NonNull NPRuntimePermissionListener listener) {
        attach(activity);
        // Every permission in the array gets the same rationale text. A null array asks for
        // nothing, and the empty request still goes to the permission flow.
        NUIRequestPermissionInfo permissionInfo = new NUIRequestPermissionInfo();
        if (permissions != null) {
            for (String permission : permissions) {
                permissionInfo.addPermission(permission, rationaleMsg);
            }
        }
        NUIRuntimePermission.INSTANCE.requestPermissions(activity, permissionInfo, requestCode, (code, grantedPermissions, grantResults) -> {
            listener.onResult(code, grantedPermissions, grantResults);
            return Unit.INSTANCE;
        });
    }

    public void requestPermissions(@NonNull Activity activity, @Nullable NPRequestPermissionInfo requestPermissionInfo, int requestCode, @NonNull NPRuntimePermissionListener listener) {
        attach(activity);
        NUIRequestPermissionInfo permissionInfo = new NUIRequestPermissionInfo();
        if (requestPermissionInfo != null) {
            // The title and each permission's description are copied into the UI request; a
            // permission mapped to null gets a null description.
            permissionInfo.setTitle(requestPermissionInfo.getTitle());
            for (Map.Entry<String, com.callalin.platform.ui.policy.permission.NUIPermission> entry : requestPermissionInfo.getRequestPermissionsHashMap().entrySet()) {
                permissionInfo.addPermission(entry.getKey(), entry.getValue() != null ? entry.getValue().getDescription() : null);
            }
        }
        NUIRuntimePermission.INSTANCE.requestPermissions(activity, permissionInfo, requestCode, (code, grantedPermissions, grantResults) -> {
            listener.onResult(code, grantedPermissions, grantResults);
            return Unit.INSTANCE;
        });
    }

    // endregion

    // region push

    /**
     * Gets the push token (asking for the notification permission on Android 13 and later) and
     * registers it for the signed-in user.
     */
    public void pushInit(@NonNull Activity activity, @Nullable NPPushInitializeListener listener) {
        attach(activity);
        // The application context serves the token lookup and registration, so the callback needs
        // no activity.
        Context context = activity.getApplicationContext();
        NUIFcmUtil fcmUtil = new NUIFcmUtil();
        // false here matches the deprecated form with registerPush true, which passes
        // !registerPush; this form always registers on success.
        fcmUtil.initializeFCM(activity, false, (code, message) -> {
            // The token is read whether or not initialization succeeded and is reported on both
            // paths, so a failed result may still carry whatever token is stored.
            String token = fcmUtil.getRegistrationToken(context);
            if (code == NXToyErrorCode.SUCCESS.getCode()) {
                // Registration runs only on success and without a callback, so its outcome never
                // reaches this listener.
                NUIPush.Companion.getInstance().registerPush(context, token, null);
            }
            if (listener != null) {
                NPPushInitializeResult result = new NPPushInitializeResult(new NPPushInitializeResult.ResultSet(token));
                result.errorCode = code;
                result.errorText = message;
                // errorText and errorDetail both carry the message; the deprecated form below sets
                // only errorText.
                result.errorDetail = message;
                listener.onResult(result);
            }
            return Unit.INSTANCE;
        });
    }

    @Deprecated
    public void pushInit(@NonNull Activity activity, boolean registerPush, @Nullable NXPPushTokenListener tokenListener, @Nullable NPGCMListener listener) {
        attach(activity);
        Context context = activity.getApplicationContext();
        NUIFcmUtil fcmUtil = new NUIFcmUtil();
        // registerPush false becomes true for initializeFCM, and then the server registration
        // below is skipped; both listeners are still called, the token listener with the result
        // and the GCM listener with the bare code.
        fcmUtil.initializeFCM(activity, !registerPush, (code, message) -> {
            String token = fcmUtil.getRegistrationToken(context);
            if (registerPush && code == NXToyErrorCode.SUCCESS.getCode()) {
                NUIPush.Companion.getInstance().registerPush(context, token, null);
            }
            if (tokenListener != null) {
                NPPushInitializeResult result = new NPPushInitializeResult(new NPPushInitializeResult.ResultSet(token));
                result.errorCode = code;
                result.errorText = message;
                tokenListener.onResult(result);
            }
            if (listener != null) {
                listener.onResult(code);
            }
            return Unit.INSTANCE;
        });
    }

    @Deprecated
    public void registerPush(@NonNull NPListener listener) {
        Context context = getContext();
        if (context == null) {
            listener.onResult(noActivityResult(NXToyRequestTag.RegisterPush.getValue()));
            return;
        }
        // A fresh NUIFcmUtil reads the token; unlike pushInit, the registration's own error is
        // what the listener receives, under RegisterPush.
        String token = new NUIFcmUtil().getRegistrationToken(context);
        NUIPush.Companion.getInstance().registerPush(context, token, error -> {
            listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), NXToyRequestTag.RegisterPush.getValue()));
            return Unit.INSTANCE;
        });
    }

    /**
     * Drops the push token, so this device no longer receives pushes.
     */
    @Deprecated
    public void unregisterPush(@NonNull NPListener listener) {
        // SUCCESS is reported as soon as deleteInstanceId returns; this method has no failure
        // path.
        NUIFcmUtil.Companion.deleteInstanceId(false);
        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.UnregisterPush.getValue()));
    }

    public void showPushMenu(@NonNull Activity activity, @Nullable NPListener listener) {
        attach(activity);
        NXPPolicyManager.getInstance().showPolicySettings(activity, listener);
    }

    public void getPushPolicy(@NonNull NPListener listener) {
        Context context = getContext();
        // Push policy calls accept the application context when no activity is kept; only with no
        // context at all do they answer INVALID_ARGS.
        if (context == null) {
            listener.onResult(noActivityResult(NXToyRequestTag.GetPushPolicy.getValue()));
            return;
        }
        NXPPolicyManager.getInstance().getPushPolicy(context, listener);
    }

    public void setPushPolicy(@NonNull NPPushPolicies policies, @NonNull NPListener listener) {
        Context context = getContext();
        if (context == null) {
            listener.onResult(noActivityResult(NXToyRequestTag.SetPushPolicy.getValue()));
            return;
        }
        NXPPolicyManager.getInstance().setPushPolicy(context, policies, listener);
    }

    public void getSmsEnabled(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        NXPPolicyManager.getInstance().getSmsEnabled(activity, listener);
    }

    public void getAdMessagePolicy(@NonNull Activity activity, @NonNull NXPGetAdMessagePolicyListener listener) {
        attach(activity);
        NXPPolicyManager.getInstance().getAdMessagePolicy(activity, listener);
    }

    public void setAdMessagePolicy(@NonNull Activity activity, boolean isAccept, @NonNull NPListener listener) {
        attach(activity);
        NXPPolicyManager.getInstance().setAdMessagePolicy(activity, isAccept, listener);
    }

    public void showSettlementFund(@NonNull Activity activity, String itemName, String money, @NonNull NPListener listener) {
        // The four-argument form passes a null product id.
        showSettlementFund(activity, itemName, money, null, listener);
    }

    public void showSettlementFund(@NonNull Activity activity, String itemName, String money, @Nullable String productId, @NonNull NPListener listener) {
        attach(activity);
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, money, productId, listener);
    }

    /**
     * Whether the app may post notifications.
     */
    public void getDeviceNotificationStatus(@NonNull Activity activity, @NonNull NXPDeviceNotificationStatusListener listener) {
        attach(activity);
        listener.onResult(currentNotificationStatus(activity));
    }

    /**
     * Opens the app's notification settings and reports the status as it is when they open.
     */
    public void openDeviceNotificationSettings(@NonNull Activity activity, @NonNull NXPDeviceNotificationStatusListener listener) {
        attach(activity);
        Intent intent;
        // Android 8.0 and later open the app's notification page directly; older versions open the
        // app details page, addressed by a package: URI built from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", activity.getPackageName(), null));
        }
        // A missing settings screen is only logged; the listener is called either way.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToyLog.e("openDeviceNotificationSettings failed. message:" + e.getMessage());
        }
        // Reported right after startActivity returns, before the user can change anything there;
        // to learn the new status, ask getDeviceNotificationStatus again, e.g. when the activity
        // resumes.
        listener.onResult(currentNotificationStatus(activity));
    }

    @NonNull
    private static NPDeviceNotificationStatus currentNotificationStatus(@NonNull Context context) {
        // Two states only: enabled notifications map to Authorized, anything else to Denied.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
                ? NPDeviceNotificationStatus.Authorized
                : NPDeviceNotificationStatus.Denied;
    }

    // endregion

    // region game platform (Play Games)

    public void connectGamePlatform(@NonNull Activity activity, @Nullable NPListener listener) {
        attach(activity);
        NXPGameCenterManager.getInstance().connect(activity, listener);
    }

    public void disconnectGamePlatform(@NonNull Activity activity, @Nullable NPListener listener) {
        attach(activity);
        // The activity is made current, but only the listener goes to the manager.
        NXPGameCenterManager.getInstance().disconnect(listener);
    }

    public void logoutGamePlatform(@Nullable NPListener listener) {
        // Needs the kept activity; without one a non-null listener gets INVALID_ARGS and a null
        // listener means the call does nothing.
        Activity activity = getActivity();
        if (activity == null) {
            if (listener != null) {
                listener.onResult(noActivityResult(NXToyRequestTag.LogoutGamePlatform.getValue()));
            }
            return;
        }
        NXPGameCenterManager.getInstance().logout(activity, listener);
    }

    public boolean isEnableGamePlatform() {
        return NXPGameCenterManager.getInstance().isConnected();
    }

    public void getPlayerStats(boolean forceReload, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().getPlayerStats(forceReload, listener);
    }

    public void showAchievement(@NonNull Activity activity, @Nullable NPListener listener) {
        attach(activity);
        NXPGameCenterManager.getInstance().showAchievement(activity, listener);
    }

    public void setStepsAchievement(@NonNull Activity activity, String achievementId, int numSteps) {
        // The achievement and leaderboard calls pass the activity straight on without attaching
        // it, so the current activity stays as it was; the forms without Immediate take no
        // listener.
        NXPGameCenterManager.getInstance().setStepsAchievement(activity, achievementId, numSteps);
    }

    public void setStepsAchievementImmediate(@NonNull Activity activity, String achievementId, int numSteps, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().setStepsAchievementImmediate(activity, achievementId, numSteps, listener);
    }

    public void unlockAchievement(@NonNull Activity activity, String achievementId) {
        NXPGameCenterManager.getInstance().unlockAchievement(activity, achievementId);
    }

    public void unlockAchievementImmediate(@NonNull Activity activity, String achievementId, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().unlockAchievementImmediate(activity, achievementId, listener);
    }

    public void incrementAchievement(@NonNull Activity activity, String achievementId, int numSteps) {
        NXPGameCenterManager.getInstance().incrementAchievement(activity, achievementId, numSteps);
    }

    public void incrementAchievementImmediate(@NonNull Activity activity, String achievementId, int numSteps, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().incrementAchievementImmediate(activity, achievementId, numSteps, listener);
    }

    public void loadAchievementData(@NonNull Activity activity, boolean forceReload, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().loadAchievementData(activity, forceReload, listener);
    }

    public void showAllLeaderBoard(@NonNull Activity activity, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().showAllLeaderBoard(activity, listener);
    }

    public void showLeaderBoard(@NonNull Activity activity, String leaderboardId, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().showLeaderBoard(activity, leaderboardId, listener);
    }

    public void submitScore(@NonNull Activity activity, String leaderboardId, long score) {
        NXPGameCenterManager.getInstance().submitScore(activity, leaderboardId, score);
    }

    public void submitScoreImmediate(@NonNull Activity activity, String leaderboardId, long score, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().submitScoreImmediate(activity, leaderboardId, score, listener);
    }

    public void loadCurrentPlayerLeaderboardScore(@NonNull Activity activity, String leaderboardId, int timeSpan, int collection, @Nullable NPListener listener) {
        NXPGameCenterManager.getInstance().loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, collection, listener);
    }

    // endregion

    // region SNS providers

    /**
     * Signs in to an SNS provider and links its account to the signed-in user.
     */
    public void snsConnect(@NonNull Activity activity, int snsType, @NonNull NPListener listener) {
        attach(activity);
        // Every outcome uses the SNSConnect tag; the server's linking result is retagged to it
        // below.
        int requestTag = NXToyRequestTag.SNSConnect.getValue();
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(snsType);
        if (provider == null) {
            listener.onResult(unsupportedSnsResult(snsType, requestTag));
            return;
        }
        // A guest may link only providers that declare support for it; otherwise the call stops
        // with SNS_DONT_CONNECT_WITH_GUEST before any provider sign-in opens.
        if (NXToySessionManager.getInstance().getSession().getType() == NXToyLoginType.LoginTypeGuest.getValue() && !provider.supportSocialConnectWithGuest()) {
            String message = "SNS can not be connected with a guest account.";
            listener.onResult(new NXToyResult(NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode(), message, message, requestTag));
            return;
        }
        provider.login(activity, (code, message, data) -> {
            // A success code without data counts as a failure and keeps the provider's code; a
            // null message becomes empty text in both fields.
            if (code != NXToyErrorCode.SUCCESS.getCode() || data == null) {
                String text = message != null ? message : "";
                listener.onResult(new NXToyResult(code, text, text, requestTag));
                return;
            }
            // Providers that need no server link are marked enabled in the session right after
            // their own sign-in, and SUCCESS is reported.
            if (!provider.needToLinkMemIdToNpsn()) {
                NXToySessionManager.getInstance().setSnsEnable(snsType, true);
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", requestTag));
                return;
            }
            String memberId = data.getString(NPAuthPlugin.KEY_ID, "");
            // The key prefers the Kakao member key, then the access token, then empty text; the
            // member id falls back to empty text as well.
            String memberKey = data.getString(NXPKakao.KEY_MEMBER_KEY, data.getString(NPAuthPlugin.KEY_ACCESSTOKEN, ""));
            NXToyRequestPostman.getInstance().postRequest(new NXToyLinkKakaoIDtoNPSNRequest(snsType, memberId, memberKey), result -> {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySessionManager.getInstance().setSnsEnable(snsType, true);
                } else {
                    // If the server refuses the link, the provider is signed out so it isn't left
                    // signed in without a link; the listener still gets the server's error.
                    provider.logout(activity, null);
                }
                result.requestTag = requestTag;
                listener.onResult(result);
            });
        });
    }

    /**
     * Unlinks an SNS provider from the signed-in user and signs out of it.
     */
    public void snsDisconnect(@NonNull Activity activity, int snsType, @NonNull NPListener listener) {
        attach(activity);
        int requestTag = NXToyRequestTag.SNSDisconnect.getValue();
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(snsType);
        if (provider == null) {
            listener.onResult(unsupportedSnsResult(snsType, requestTag));
            return;
        }
        // The unlink request is sent whatever getUserInfo reports: with no data the member key is
        // empty text, otherwise the Kakao member key or, failing that, the provider id.
        provider.getUserInfo(activity, (infoCode, infoMessage, infoData) -> {
            String memberKey = infoData != null ? infoData.getString(NXPKakao.KEY_MEMBER_KEY, infoData.getString(NPAuthPlugin.KEY_ID, "")) : "";
            NXToyRequestPostman.getInstance().postRequest(new NXToyUnlinkMemIDtoNPSNRequest(snsType, memberKey), result -> {
                // A refused unlink leaves the session flag and the provider sign-in as they were.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    result.requestTag = requestTag;
                    listener.onResult(result);
                    return;
                }
                // The session flag is cleared before the provider sign-out, and SUCCESS is
                // reported whatever code the sign-out callback brings.
                NXToySessionManager.getInstance().setSnsEnable(snsType, false);
                provider.logout(activity, (code, message, data) ->
                        listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", "", requestTag)));
            });
        });
    }

    /**
     * Which SNS providers are linked to the signed-in user, by provider code.
     */
    public void getSnsConnectionStatus(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // Built synchronously from the session's stored flags, without a server call; each
        // provider code becomes a string key, e.g. code 3 gives key "3".
        NXToySnsResult result = new NXToySnsResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.GetSnsConnectionStatus.getValue());
        for (NPAuthPlugin provider : NXPProviderManager.getInstance().getAllSNSList()) {
            int code = provider.getProviderCode();
            result.result.put(String.valueOf(code), NXToySessionManager.getInstance().getSnsEnable(code));
        }
        listener.onResult(result);
    }

    public void getSnsUserInfo(int snsType, @NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // Reported under the SNSConnect tag, the same one snsConnect uses, with every key of the
        // provider's bundle copied in by bundleResult.
        int requestTag = NXToyRequestTag.SNSConnect.getValue();
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(snsType);
        if (provider == null) {
            listener.onResult(unsupportedSnsResult(snsType, requestTag));
            return;
        }
        provider.getUserInfo(activity, (code, message, data) -> listener.onResult(bundleResult(code, message, data, requestTag)));
    }

    /**
     * The access tokens of the SNS providers the user is signed in to, by provider code.
     */
    public void getSnsTokenList(@NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        List<NPAuthPlugin> providers = new ArrayList<>();
        // Only providers that report a current connection are asked for tokens.
        for (NPAuthPlugin provider : NXPProviderManager.getInstance().getAllSNSList()) {
            if (provider.isConnected()) {
                providers.add(provider);
            }
        }
        NXToySnsResult result = new NXToySnsResult(NXToyErrorCode.SUCCESS.getCode(), "", "", NXToyRequestTag.GetTokenList.getValue());
        // Starts the chain at index 0; with no connected providers the listener gets an empty
        // SUCCESS result at once.
        collectTokens(activity, providers, 0, result, listener);
    }

    private void collectTokens(@NonNull Context context, @NonNull List<NPAuthPlugin> providers, int index, @NonNull NXToySnsResult result, @NonNull NPListener listener) {
        // The chain ends once every provider has answered, and the one shared result goes to the
        // listener exactly once.
        if (index >= providers.size()) {
            listener.onResult(result);
            return;
        }
        NPAuthPlugin provider = providers.get(index);
        // Providers are asked one at a time, each from the previous provider's callback, so the
        // listener waits for every answer. Failed or data-less answers are skipped: with providers
        // coded 1 and 2 where 2 fails, the result holds only key "1".
        provider.getAccessToken(context, (code, message, data) -> {
            if (code == NXToyErrorCode.SUCCESS.getCode() && data != null) {
                result.result.put(String.valueOf(provider.getProviderCode()), data.getString(NPAuthPlugin.KEY_ACCESSTOKEN, ""));
            }
            collectTokens(context, providers, index + 1, result, listener);
        });
    }

    public void getFriends(int friendType, String nextIndex, @NonNull NPListener listener) {
        // The provider is the one of the current session's login type.
        getFriends(getLoginType(), friendType, nextIndex, listener);
    }

    /**
     * The friends of the user at an SNS provider; friendType 1 includes the user.
     */
    public void getFriends(int loginType, int friendType, String nextIndex, @NonNull NPListener listener) {
        int requestTag = NXToyRequestTag.GetFriends.getValue();
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(loginType);
        Context context = getContext();
        // A missing provider or context is reported as an unsupported SNS type, even when
        // loginType itself names a known provider.
        if (provider == null || context == null) {
            listener.onResult(unsupportedSnsResult(loginType, requestTag));
            return;
        }
        // Only friendType 1 includes the user; 0 or any other number leaves the user out.
        provider.getFriends(context, friendType == 1, (code, message, isNext, userList) -> {
            String text = message != null ? message : "";
            NXToySnsResult result = new NXToySnsResult(code, text, text, requestTag);
            // friends is never null in the result; hasNext carries the provider's flag for a
            // further page.
            result.result.put("friends", userList != null ? userList : new ArrayList<>());
            result.result.put("hasNext", isNext);
            listener.onResult(result);
        });
    }

    @NonNull
    private static NXToyResult unsupportedResult(@NonNull String feature, int requestTag) {
        // Example: "promotion" gives "promotion is not supported." in both text fields, with
        // UNSUPPORTED as the code.
        String message = feature + " is not supported.";
        return new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, message, requestTag);
    }

    @NonNull
    private static NXToyResult unsupportedSnsResult(int snsType, int requestTag) {
        String message = "Unsupported sns type:" + snsType;
        return new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), message, message, requestTag);
    }

    @NonNull
    private static NXToySnsResult bundleResult(int code, @Nullable String message, @Nullable Bundle data, int requestTag) {
        String text = message != null ? message : "";
        NXToySnsResult result = new NXToySnsResult(code, text, text, requestTag);
        if (data != null) {
            for (String key : data.keySet()) {
                // Values are copied with Bundle.get, keeping their stored types, so the result may
                // mix strings, numbers and other objects exactly as the provider put them.
                result.result.put(key, data.get(key));
            }
        }
        return result;
    }

    /**
     * Shows the share sheet for text, an image and a link.
     */
    public void commonShare(@NonNull Activity activity, int snsType, String text, String imagePath, String url) {
        commonShare(activity, snsType, text, imagePath, url, null);
    }

    public void commonShare(@NonNull Activity activity, int snsType, String text, String imagePath, String url, @Nullable NPListener listener) {
        attach(activity);
        // The share sheet takes a title (the app's name), the text and the link; the image path is not part of it.
        String title = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        NPShareDialog dialog = NPShareDialog.newInstance(activity, title, text, url);
        dialog.setResultListener(listener);
        // Shown on the caller's thread, like the other dialogs shown directly here.
        dialog.showDialog(activity, "NPShareDialog");
    }

    // endregion

    // region Facebook
    // The Facebook provider of this build signs in through the browser and has no Facebook SDK, so
    // app events, deferred app links and extra permissions are not available: the event calls are
    // logged and dropped, and listeners get UNSUPPORTED. Sharing and friends go through the provider.

    @Nullable
    private static NPFacebook facebook() {
        // Null when the provider manager has no Facebook provider; fbShare then answers with an
        // unsupported SNS type.
        return NXPProviderManager.getInstance().getFacebookProvider();
    }

    public void fbLogPurchase(double valueToSum, String currency, String parametersJson) {
        ToyLog.d("fbLogPurchase is not available. valueToSum:" + valueToSum + ", currency:" + currency);
    }

    public void fbLogEvent(String eventName) {
        ToyLog.d("fbLogEvent is not available. eventName:" + eventName);
    }

    public void fbLogEvent(String eventName, String parametersJson) {
        ToyLog.d("fbLogEvent is not available. eventName:" + eventName);
    }

    public void fbLogEvent(String eventName, double valueToSum) {
        ToyLog.d("fbLogEvent is not available. eventName:" + eventName);
    }

    public void fbLogEvent(String eventName, double valueToSum, String parametersJson) {
        ToyLog.d("fbLogEvent is not available. eventName:" + eventName);
    }

    public void fbActivateApp(@NonNull Application application) {
        ToyLog.d("fbActivateApp is not available.");
    }

    public void fbSetIsDebugEnabled(boolean enabled) {
        ToyLog.d("fbSetIsDebugEnabled is not available. enabled:" + enabled);
    }

    public void fbFetchDeferredAppLink(@NonNull Activity activity, @NonNull NPListener listener) {
        listener.onResult(unsupportedResult("facebook deferred app link", NXToyRequestTag.FetchDeferredAppLink.getValue()));
    }

    public void fbShare(@NonNull Activity activity, String contentTitle, String contentDescription, String contentUrl, String imagePath, @NonNull NPListener listener) {
        NPFacebook facebook = facebook();
        if (facebook == null) {
            listener.onResult(unsupportedSnsResult(NXToyLoginType.LoginTypeFaceBook.getValue(), NXToyRequestTag.ShareFacebook.getValue()));
            return;
        }
        // The provider's code and message are reported under the ShareFacebook tag, with a null
        // message turned into empty text.
        facebook.share(activity, null, contentTitle, contentDescription, contentUrl, imagePath, (code, message, data) -> {
            String text = message != null ? message : "";
            listener.onResult(new NXToyResult(code, text, text, NXToyRequestTag.ShareFacebook.getValue()));
        });
    }

    public void fbGetFriends(int loginType, @NonNull NPListener listener) {
        // Delegates to getFriends with the Facebook login type, friendType 0 so the user is left
        // out, and no next index.
        getFriends(NXToyLoginType.LoginTypeFaceBook.getValue(), 0, null, listener);
    }

    public void fbAddPermission(@NonNull Activity activity, @Nullable List<String> permissions, int audience, @NonNull NPListener listener) {
        listener.onResult(unsupportedResult("facebook permissions", NXToyRequestTag.SNSConnectWithFacebook.getValue()));
    }

    // endregion

    // region Kakao

    public boolean isKakaoConnectionSupported() {
        return NXPKakaoSocialManager.getInstance().isConnectionSupported();
    }

    public NXPKakaoOptions getKakaoOptions() {
        return NXPKakaoSocialManager.getInstance().getOptions();
    }

    public void setKakaoOptions(@NonNull NXPKakaoOptions options) {
        NXPKakaoSocialManager.getInstance().setOptions(options);
    }

    public void connectKakao(@NonNull Activity activity, @Nullable String worldId, @Nullable String characterId, @Nullable Map<String, ?> metaInfo, @Nullable NXPGameMetaInfoListener metaListener, @Nullable NXPKakaoConnectionListener listener) {
        attach(activity);
        // Values become strings through toStringMap, but a null map stays null here, unlike
        // sendKakaoInviteMessage, which always sends a map.
        Map<String, String> meta = metaInfo != null ? toStringMap(metaInfo) : null;
        NXPKakaoSocialManager.getInstance().connect(activity, worldId, characterId, meta, metaListener, listener);
    }

    public void disconnectKakao(@NonNull Activity activity, @Nullable NPListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().disconnect(activity, listener);
    }

    public void getKakaoConnectionStatus(@NonNull Activity activity, @NonNull NXPKakaoConnectionStatusListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().getConnectionStatus(activity, listener);
    }

    public void getKakaoUserInfo(@NonNull Activity activity, @NonNull NXPKakaoUserInfoListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().getUserInfo(activity, listener);
    }

    public void getKakaoFriends(@NonNull NXPKakaoFriendsListener listener) {
        // Without any context the call logs and returns, and the listener receives nothing; the
        // invitable-friends call below behaves the same way.
        Context context = getContext();
        if (context == null) {
            ToyLog.e("getKakaoFriends. context is null.");
            return;
        }
        NXPKakaoSocialManager.getInstance().getFriends(context, listener);
    }

    public void getKakaoInvitableFriends(int offset, int limit, @NonNull NXPKakaoFriendsListener listener) {
        Context context = getContext();
        if (context == null) {
            ToyLog.e("getKakaoInvitableFriends. context is null.");
            return;
        }
        NXPKakaoSocialManager.getInstance().getInvitableFriends(context, offset, limit, listener);
    }

    public void sendKakaoInviteMessage(@NonNull Activity activity, String memberKey, String templateId, @Nullable Map<String, ?> templateArgs, @Nullable NPListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().sendInviteMessage(activity, memberKey, templateId, toStringMap(templateArgs), listener);
    }

    public void showKakaoMessageSettings(@NonNull Activity activity, @Nullable NXPKakaoMessageSettingsListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, listener);
    }

    public void createKakaoGuildChat(@NonNull Activity activity, String nxId, String name, String nickname, String worldId, String guildImageUrl, String description, String imageUrl, @Nullable NXPCreateKakaoGuildChatListener listener) {
        attach(activity);
        // The manager takes its arguments in its own order: name, worldId, nxId, guildImageUrl,
        // description, imageUrl, nickname; keep this mapping when either signature changes.
        NXPKakaoSocialManager.getInstance().createGuildChat(activity, name, worldId, nxId, guildImageUrl, description, imageUrl, nickname, listener);
    }

    public void joinKakaoGuildChat(@NonNull Activity activity, String nxId, String nickname, String worldId, String imageUrl, @Nullable NPListener listener) {
        attach(activity);
        // The order changes here too: nxId, worldId, imageUrl, nickname.
        NXPKakaoSocialManager.getInstance().joinGuildChat(activity, nxId, worldId, imageUrl, nickname, listener);
    }

    public void leaveKakaoGuildChat(@NonNull Activity activity, String nxId, String worldId, @Nullable NPListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().leaveGuildChat(activity, nxId, worldId, listener);
    }

    public void deleteKakaoGuildChat(@NonNull Activity activity, String nxId, String worldId, @Nullable NPListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().deleteGuildChat(activity, nxId, worldId, listener);
    }

    public void updateKakaoGuildChatProfile(@NonNull Activity activity, String nxId, String nickname, String worldId, String imageUrl, @Nullable NPListener listener) {
        attach(activity);
        // nickname and imageUrl come before worldId for the manager, unlike the public order.
        NXPKakaoSocialManager.getInstance().updateGuildChatProfile(activity, nxId, nickname, imageUrl, worldId, listener);
    }

    public void sendKakaoGuildChatFeedMessage(@NonNull Activity activity, String nxId, String title, String imageUrl, String worldId, @Nullable NPListener listener) {
        attach(activity);
        // Here the public order and the manager's order are the same.
        NXPKakaoSocialManager.getInstance().sendGuildChatFeedMessage(activity, nxId, title, imageUrl, worldId, listener);
    }

    public void sendKakaoGuildChatTemplateMessage(@NonNull Activity activity, String nxId, String templateId, @Nullable Map<String, ?> templateArgs, String worldId, @Nullable NPListener listener) {
        attach(activity);
        // Null template arguments stay null here, while sendKakaoInviteMessage sends an empty map.
        Map<String, String> args = templateArgs != null ? toStringMap(templateArgs) : null;
        NXPKakaoSocialManager.getInstance().sendGuildChatTemplateMessage(activity, nxId, templateId, args, worldId, listener);
    }

    public void removeKakaoGuildChatUser(@NonNull Activity activity, String memberKey, String nxId, String worldId, @Nullable NPListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().removeGuildChatUser(activity, memberKey, nxId, worldId, listener);
    }

    public void openKakaoTalkChattingTab(@NonNull Activity activity, @Nullable NPListener listener) {
        attach(activity);
        NXPKakaoSocialManager.getInstance().openKakaoTalkChattingTab(activity, listener);
    }

    // endregion

    // region game meta info

    public void setGameMetaInfo(@NonNull Activity activity, String worldId, String characterId, @Nullable Map<String, ?> metaInfo, @Nullable NXPGameMetaInfoListener listener) {
        attach(activity);
        // A null metaInfo becomes an empty string map through toStringMap, so the games manager
        // always gets one.
        NXPGames.getInstance().setMetaInfo(activity, worldId, characterId, toStringMap(metaInfo), listener);
    }

    public void getGameMetaInfo(@NonNull Activity activity, String worldId, String characterId, @Nullable NXPGameMetaInfoListener listener) {
        attach(activity);
        NXPGames.getInstance().getMetaInfo(activity, worldId, characterId, listener);
    }

    public void deleteGameMetaInfo(@NonNull Activity activity, String worldId, String characterId, @Nullable NPListener listener) {
        attach(activity);
        NXPGames.getInstance().deleteMetaInfo(activity, worldId, characterId, listener);
    }

    // endregion

    // region eve / url call settings / trusted device / ngsm

    public void showEve(@NonNull Activity activity, @NonNull NXPEveInfo eveInfo, @Nullable NXPEveListener listener) {
        attach(activity);
        // showEve and showEveWizard differ only in this flag: false here, true for the wizard.
        NXPEveManager.getInstance().showEve(activity, eveInfo, false, listener);
    }

    public void showEveWizard(@NonNull Activity activity, @NonNull NXPEveInfo eveInfo, @Nullable NXPEveListener listener) {
        attach(activity);
        NXPEveManager.getInstance().showEve(activity, eveInfo, true, listener);
    }

    public void getVisibleEvePlacements(@Nullable List<String> placementIds, @NonNull NXPGetVisibleEvePlacementsListener listener) {
        // A null list becomes an empty one, so the manager never receives null.
        NXPEveManager.getInstance().getVisibleEvePlacements(placementIds != null ? placementIds : new ArrayList<>(), listener);
    }

    public void getPLCCInfo(@NonNull Activity activity, @NonNull List<String> placementIds, @NonNull NXPGetUrlCallSettingsListener listener) {
        attach(activity);
        NXPUrlCallSettingsManager.getInstance().getPLCCInfo(activity, placementIds, listener);
    }

    public void showPLCC(@NonNull Activity activity, @NonNull String placementId, @Nullable NPListener listener) {
        attach(activity);
        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, placementId, listener);
    }

    public void getTrustedDeviceStatus(@NonNull NXPTrustedDeviceStatusListener listener) {
        NXPTrustedDevice.getInstance().requestStatus(listener);
    }

    public void showTrustedDeviceSettings(@NonNull Activity activity, @Nullable NXPTrustedDeviceSettingsListener listener) {
        attach(activity);
        NXPTrustedDevice.getInstance().showSettings(activity, listener);
    }

    public void getNgsmToken(@NonNull NXPGetNgsmTokenListener listener) {
        NXPNgsm.getInstance().getNgsmToken(listener);
    }

    // endregion

    // region livestream

    public void registerLivestreamEvent(@NonNull String nxCode, @Nullable NPLivestreamEventListener listener) {
        // Livestream calls attach nothing and go straight to the NXPLivestream object with their
        // arguments unchanged.
        NXPLivestream.INSTANCE.registerEvent(nxCode, listener);
    }

    public void registerLivestreamSdkTargetEvent(@NonNull String eventName, @Nullable NPLivestreamEventListener listener) {
        NXPLivestream.INSTANCE.registerSdkTargetEvent(eventName, listener);
    }

    public void subscribeLivestream(@NonNull String key, @NonNull String gameId) {
        NXPLivestream.INSTANCE.subscribe(key, gameId);
    }

    public void unsubscribeLivestream(@NonNull String key, @NonNull String nxCode) {
        NXPLivestream.INSTANCE.unsubscribe(key, nxCode);
    }

    public void notifyConnectGameLivestream(@NonNull String nxCode, @NonNull String payload) {
        NXPLivestream.INSTANCE.notifyConnectGame(nxCode, payload);
    }

    public void subscribeLivestreamSdkTarget(@NonNull String targetId) {
        NXPLivestream.INSTANCE.subscribeSdkTarget(targetId);
    }

    // endregion

    // region cart

    public void initCart(@NonNull Activity activity, @NonNull String serviceType, @NonNull NXPInitCartListener listener) {
        attach(activity);
        // Each cart call makes a new NPCart and forwards its result unchanged before returning
        // Unit.INSTANCE.
        new NPCart().initCart(activity, serviceType, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void addCartItem(@NonNull Activity activity, @NonNull String cartId, @Nullable List<NPCartItem> items, @NonNull NPListener listener) {
        attach(activity);
        // A null item list becomes an empty ArrayList.
        new NPCart().addCartItem(activity, cartId, items != null ? items : new ArrayList<>(), result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void showCart(@NonNull Activity activity, @NonNull String cartId, @Nullable NPCloseListener closeListener) {
        attach(activity);
        new NPCart().showCart(activity, cartId, closeListener);
    }

    // endregion

    // region billing

    public void billingRequestProducts(@Nullable List<String> productIds, @NonNull NPListener listener) {
        Context context = getContext();
        if (context == null) {
            listener.onResult(noActivityResult(NXToyRequestTag.BillingRequestProduct.getValue()));
            return;
        }
        // Any context will do; without one INVALID_ARGS comes back under BillingRequestProduct,
        // and a null product list becomes an empty one.
        new NPStore().requestProduct(context, productIds != null ? productIds : new ArrayList<>(), result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void checkPurchasableItem(@NonNull String productId, @NonNull NXPBillingCheckPurchasableItemListener listener) {
        // Needs no context at all; the result is forwarded unchanged.
        new NPStore().checkPurchasableItem(productId, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingPayment(@NonNull NXPPaymentInfo paymentInfo, @NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        // Both payment forms make the activity current, use a new NPStore and forward its result
        // unchanged.
        new NPStore().requestPayment(activity, paymentInfo, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingPaymentV2(@NonNull NXPPaymentInfoV2 paymentInfo, @NonNull Activity activity, @NonNull NPListener listener) {
        attach(activity);
        new NPStore().requestPaymentV2(activity, paymentInfo, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingRestore(@Nullable NXPRestoreInfo restoreInfo, boolean usedInApp, @Nullable Activity activity, @NonNull NPListener listener) {
        // The activity is optional: when given it becomes current, and restore receives it as
        // given, null included.
        if (activity != null) {
            attach(activity);
        }
        new NPStore().restore(activity, restoreInfo, usedInApp, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingFinishForServerless(@NonNull String purchaseToken, @NonNull NPListener listener) {
        new NPStore().finish(purchaseToken, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void openSubscriptionManagement(@NonNull Activity activity, @Nullable String productId) {
        attach(activity);
        new NPStore().openSubscriptionManagement(activity, productId);
    }

    public void openPaymentMethodsManagement(@NonNull Activity activity) {
        attach(activity);
        new NPStore().openPaymentMethodsManagement(activity);
    }

    public void setOutOfAppPurchasesObserver(@NonNull NXPBillingOutOfAppPurchasesObserver observer) {
        // Without any context the observer is not set, only an error is logged, and the caller is
        // not told.
        Context context = getContext();
        if (context == null) {
            ToyLog.e("setOutOfAppPurchasesObserver. context is null.");
            return;
        }
        new NPStore().setOutOfAppPurchaseObserver(context, observer);
    }

    public void requestStoreReview(@NonNull Activity activity) {
        attach(activity);
        new NPStore().requestStoreReview(activity);
    }

    // endregion

    // region event keys / crashlytics

    public void trackingEvent(String eventKey) {
        // applicationContext is whatever the last attach stored, null before the first one, and it
        // is passed on as it is.
        NUIEventKeys.INSTANCE.trackingEvent(applicationContext, eventKey);
    }

    public void trackingEvent(String eventKey, @Nullable Map<String, Object> parameters) {
        // A null parameter map becomes an empty HashMap.
        NUIEventKeys.INSTANCE.trackingEvent(applicationContext, eventKey, parameters != null ? parameters : new HashMap<>());
    }

    public void setEventKeysUserID(String userId) {
        NUIEventKeys.INSTANCE.setUserID(applicationContext, userId);
    }

    public boolean addCrashlyticsLog(@NonNull String message) {
        // Crashlytics calls return the wrapper's own boolean, unlike the analytics forms below,
        // which always return true.
        return NXPCrashlytics.getInstance().log(message);
    }

    public boolean setCrashlyticsUserID(@NonNull String userId) {
        return NXPCrashlytics.getInstance().setUserID(userId, true);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, @NonNull String value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, int value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, long value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, float value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, double value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(@NonNull String key, boolean value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean recordCrashlyticsException(@NonNull Throwable throwable) {
        return NXPCrashlytics.getInstance().recordException(throwable);
    }

    // endregion

    // region analytics (NXLog)
    // The boolean forms hand the log to NXLog and return true; the outcome arrives only through
    // the listener forms.

    public boolean sendFunnel(String funnel) {
        NXLog.getInstance().sendFunnel(funnel, null, null);
        return true;
    }

    public void sendFunnel(String funnel, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().sendFunnel(funnel, null, toAnalyticsListener(listener));
    }

    public boolean sendFunnel(String funnel, String value) {
        NXLog.getInstance().sendFunnel(funnel, value, null);
        return true;
    }

    public void sendFunnel(String funnel, String value, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().sendFunnel(funnel, value, toAnalyticsListener(listener));
    }

    public boolean sendNXLog(String category, String label) {
        NXLog.getInstance().sendNXLog(category, label, null);
        return true;
    }

    public void sendNXLog(String category, String label, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().sendNXLog(category, label, toAnalyticsListener(listener));
    }

    public boolean sendLog(String category, String label) {
        // sendLog queues through enqueueLog rather than sending through sendNXLog; sendOnlyOnceLog
        // below uses enqueueLogOnlyOnce.
        NXLog.getInstance().enqueueLog(category, label, null);
        return true;
    }

    public void sendLog(String category, String label, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueLog(category, label, toAnalyticsListener(listener));
    }

    public boolean sendOnlyOnceLog(String category, String label) {
        NXLog.getInstance().enqueueLogOnlyOnce(category, label, null);
        return true;
    }

    public void sendOnlyOnceLog(String category, String label, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueLogOnlyOnce(category, label, toAnalyticsListener(listener));
    }

    public boolean sendStageLog(int stage, String label) {
        NXLog.getInstance().enqueueStageLog(stage, label, null);
        return true;
    }

    public void sendStageLog(int stage, String label, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueStageLog(stage, label, toAnalyticsListener(listener));
    }

    public boolean sendErrorLog(int errorCode, String label) {
        NXLog.getInstance().enqueueErrorLog(errorCode, label, null);
        return true;
    }

    public void sendErrorLog(int errorCode, String label, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueErrorLog(errorCode, label, toAnalyticsListener(listener));
    }

    public void setNexonAnalyticsUserInfo(String accountNo, String sessionData) {
        // The one NXLog setter here without a listener form; it returns nothing.
        NXLog.getInstance().setUserInfo(accountNo, sessionData);
    }

    public boolean setNexonAnalyticsUserExtraInfo(String key, String value) {
        NXLog.getInstance().setUserExtraInfo(key, value, null);
        return true;
    }

    public void setNexonAnalyticsUserExtraInfo(String key, String value, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().setUserExtraInfo(key, value, toAnalyticsListener(listener));
    }

    public boolean setNexonAnalyticsDevLogLevel(int logLevel) {
        NXLog.getInstance().setNexonAnalyticsDevLogLevel(logLevel, null);
        return true;
    }

    public void setNexonAnalyticsDevLogLevel(int logLevel, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().setNexonAnalyticsDevLogLevel(logLevel, toAnalyticsListener(listener));
    }

    public boolean sendDevLog(int logLevel, String message) {
        NXLog.getInstance().sendDevLog(logLevel, message, null);
        return true;
    }

    public void sendDevLog(int logLevel, String message, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().sendDevLog(logLevel, message, toAnalyticsListener(listener));
    }

    public boolean sendSystemInfoLog(String systemInfoJson) {
        NXLog.getInstance().enqueueSystemInfoLog(systemInfoJson, null);
        return true;
    }

    public void sendSystemInfoLog(String systemInfoJson, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().enqueueSystemInfoLog(systemInfoJson, toAnalyticsListener(listener));
    }

    public boolean sendAssignInfoUser(String source, String campaign) {
        NXLog.getInstance().assignInfoUser(source, campaign, null);
        return true;
    }

    public void sendAssignInfoUser(String source, String campaign, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().assignInfoUser(source, campaign, toAnalyticsListener(listener));
    }

    public boolean removeInfoUserLogBody() {
        NXLog.getInstance().removeInfoUserLogBody(null);
        return true;
    }

    public void removeInfoUserLogBody(@Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().removeInfoUserLogBody(toAnalyticsListener(listener));
    }

    @Nullable
    public String getCommonField(@NonNull String field) {
        return NXLog.getInstance().getCommonField(field);
    }

    public boolean setCurrentGameState(@Nullable String state) {
        // A null state is passed to NXLog as given.
        NXLog.getInstance().setCurrentGameState(state, null);
        return true;
    }

    public void setCurrentGameState(@Nullable String state, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().setCurrentGameState(state, toAnalyticsListener(listener));
    }

    public boolean setExtraCommonField(String key, String value) {
        NXLog.getInstance().setExtraCommonField(key, value, null);
        return true;
    }

    public void setExtraCommonField(String key, String value, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().setExtraCommonField(key, value, toAnalyticsListener(listener));
    }

    public boolean removeExtraCommonField(String key) {
        NXLog.getInstance().removeExtraCommonField(key, null);
        return true;
    }

    public void removeExtraCommonField(String key, @Nullable NPAnalyticsListener listener) {
        NXLog.getInstance().removeExtraCommonField(key, toAnalyticsListener(listener));
    }

    // endregion

    // region activity results

    /**
     * Hands activity results on to the sign-in providers, the runtime permission flow and Methinks.
     */
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        attach(activity);
        // Every handler is called whatever the request code: first the runtime permission flow,
        // with only the request code, then the activity result manager with the full result, then
        // MTKSDK.
        NUIRuntimePermission.INSTANCE.onActivityResult(activity, requestCode);
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        MTKSDK.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Hands the system permission dialog's answer on to the runtime permission flows and Methinks.
     */
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        attach(activity);
        // NUIRuntimePermission, then NXRuntimePermissionManager, then MTKSDK each get the same
        // arrays; none is skipped based on requestCode.
        NUIRuntimePermission.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        MTKSDK.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    // endregion
}
