/*
 * Connects the auth plugin framework to Login with Amazon, keeping the last access token in
 * private shared preferences as the sign of a connected account. login first tries a silent token
 * fetch and starts interactive authorization only when that reports any failure. Both paths
 * request the profile scope and the prime scope, and a successful token is stored before the
 * caller is told. Interactive results arrive through one listener registered on a lazily created
 * RequestContext, which hands them to the pending caller held in loginListener. A lifecycle
 * callback forwards onResume of the activity that started authorization to that RequestContext, as
 * the Amazon SDK requires to complete the flow.
 */
package kr.co.callalin.android.sns.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.amazon.identity.auth.device.api.authorization.User;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

import com.amazon.identity.auth.device.api.Listener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * 아마존 플러그인
 */
public class NXPAmazon extends NPAuthPlugin {
    private static final String AMAZON_PREF_NAME = "nxpAmazonPreference";
    private static final String ACCESS_TOKEN_KEY_NAME = "nxpAmazonTokenKey";
    /**
     * Requested together with the profile scope in both getAccessToken and authorize, so a
     * silently fetched token and an interactively granted one carry the same permissions.
     */
    private static final String SCOPE_PRIME = "prime:benefit_status";
    public static final String SERVICE_NAME = "amazon";
    /**
     * Holds the cached access token under ACCESS_TOKEN_KEY_NAME; isConnected looks only at this,
     * and logout removes it.
     */
    private SharedPreferences preferences;

    // 로그인 callback 에서 사용하기 위해 변수로 선언한다.
    private RequestContext requestContext = null;
    /**
     * Activity that started the current interactive authorization; it is cleared when a result
     * arrives or when that activity is found not running, which stops resume forwarding.
     */
    private WeakReference<Activity> weakActivity = new WeakReference<>(null);
    /**
     * Caller waiting for an interactive login result; it is taken out with getAndSet, so one
     * request reaches it at most once.
     */
    private AtomicReference<NPAuthListener> loginListener = new AtomicReference<>();
    /**
     * Registered with the lifecycle manager in authorize so the SDK is told when the login
     * activity comes back to the foreground after the browser or app sign-in.
     */
    private NXPActivityLifecycleCallbackAdapter activityLifecycleCallback = new NXPActivityLifecycleCallbackAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);

            Activity owner = weakActivity.get();
            // If the originating activity was collected or is no longer running, the reference is
            // dropped and nothing is forwarded.
            if (NXActivityUtil.isNotRunningActivity(owner)) {
                weakActivity.clear();
                return;
            }

            // Only a resume of the activity that started authorization is passed on; resumes of
            // other activities are ignored.
            if (requestContext != null
                    && owner.equals(activity)) {
                requestContext.onResume();
            }
        }
    };

    public NXPAmazon(Context context) {
        super(context);

        // All three config values are required; if any fails the isNull check, construction throws
        // IllegalStateException before preferences is assigned.
        String apiKey = getAmazonApiKey();
        String clientId = getAmazonClientId();
        String gameId = getAmazonGameId();
        if (NXStringUtil.isNull(apiKey)
                || NXStringUtil.isNull(clientId)
                || NXStringUtil.isNull(gameId)) {
            throw new IllegalStateException("AmazonAPIKey, AmazonClientId or AmazonGameId is not valid.");
        }

        preferences = context.getSharedPreferences(AMAZON_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeAmazon.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public boolean needToLinkMemIdToNpsn() {
        return false;
    }

    @Override
    public boolean supportSocialConnectWithGuest() {
        return true;
    }

    @Override
    public boolean isConnected() {
        // Connection state comes from the stored token alone, not from the SDK, so it stays true
        // after a successful fetch or authorization until logout removes the key.
        String accessToken = preferences.getString(ACCESS_TOKEN_KEY_NAME, null);
        return NXStringUtil.isNotNull(accessToken);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // Answers synchronously with SUCCESS or AMAZON_NOT_CONNECTED and no extras.
        if (isConnected())
            dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", null);
        else
            dispatchResult(listener, NXToyErrorCode.AMAZON_NOT_CONNECTED.getCode(), "not connected", null);
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        ToyLog.d("Login with Amazon.");

        // Any non-success code from the silent fetch, whatever its cause, falls back to
        // interactive authorization with the original listener.
        NPAuthListener authListener = new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorMessage, Bundle extra) {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", extra);
                } else {
                    authorize(activity, listener);
                }
            }
        };

        // The silent fetch uses applicationContext; the activity is only needed if authorize runs.
        getAccessToken(applicationContext, authListener);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        ToyLog.d("Logout Amazon");

        try {
            // The sign-out result is only logged; the caller is never told whether it succeeded.
            AuthorizationManager.signOut(context, new Listener<Void, AuthError>() {
                @Override
                public void onSuccess(Void response) {
                    ToyLog.dd("Amazon Logout succeed");
                }

                @Override
                public void onError(AuthError ae) {
                    ToyLog.d("Failed Amazon Logout with error:" + ae);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.e("Failed Amazon Logout with exception:" + e);
        }

        // The token is removed and SUCCESS reported even if signOut threw or later reports an
        // error, so isConnected turns false at once.
        preferences.edit().remove(ACCESS_TOKEN_KEY_NAME).apply();
        dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", null);
    }

    // AccessToken 을 획득한다.
    // 토근을 획득하지 못해 에러가 발생하면 lwa 로그인이 필요 하지만,
    // 현재 에러로 구분을 두지 않고 있습니다.
    public void getAccessToken(NPAuthListener listener) {
        getAccessToken(applicationContext, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        try {
            Scope[] scopes = new Scope[]{
                    ProfileScope.create(),
                    ScopeFactory.create(SCOPE_PRIME),
            };
            AuthorizationManager.getToken(context, scopes, new Listener<AuthorizeResult, AuthError>() {
                @Override
                public void onSuccess(AuthorizeResult result) {
                    String accessToken = result.getAccessToken();

                    // An empty token counts as failure and is not stored, so a stale cached token
                    // is left as it was.
                    if (NXStringUtil.isNullOrEmpty(accessToken)) {
                        String errorMessage = "AccessToken is null or empty.";
                        ToyLog.e(errorMessage);
                        dispatchResult(listener, NXToyErrorCode.AMAZON_GET_TOKEN_FAILED.getCode(), errorMessage, null);
                        return;
                    }

                    ToyLog.dd("getAccessToken succeeded.");
                    // 토큰이 있다면 로그인이 되어있다고 판단한다.
                    preferences.edit().putString(ACCESS_TOKEN_KEY_NAME, accessToken).apply();
                    // On success the bundle carries KEY_SNS_NAME and KEY_ACCESSTOKEN; SDK errors
                    // and thrown exceptions both map to AMAZON_GET_TOKEN_FAILED with no extras.
                    Bundle extras = new Bundle();
                    extras.putString("KEY_SNS_NAME", SERVICE_NAME);
                    extras.putString("KEY_ACCESSTOKEN", accessToken);
                    dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", extras);
                }

                @Override
                public void onError(AuthError ae) {
                    ToyLog.d("Failed getAccessToken with error:" + ae);
                    dispatchResult(listener, NXToyErrorCode.AMAZON_GET_TOKEN_FAILED.getCode(), ae.toString(), null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.d("Failed getAccessToken with exception:" + e);
            dispatchResult(listener, NXToyErrorCode.AMAZON_GET_TOKEN_FAILED.getCode(), e.getMessage(), null);
        }
    }

    @Override
    public void getUserInfo(final Context context, final NPAuthListener listener) {
        ToyLog.d("getUserInfo Amazon");

        // A token is fetched first so the result can carry it; User.fetch runs only after that
        // succeeds, and token failures reach the caller with their original code.
        getAccessToken(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorMessage, Bundle extra) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("Failed to get AccessToken");
                    dispatchResult(listener, errorCode, errorMessage, null);
                    return;
                }

                // extra is non-null here because getAccessToken reports SUCCESS only together with
                // its extras bundle.
                final String accessToken = extra.getString("KEY_ACCESSTOKEN");
                try {
                    User.fetch(context, new Listener<User, AuthError>() {
                        @Override
                        public void onSuccess(User user) {
                            // 유저정보가 없으면 에러처리를 한다.
                            if (user == null) {
                                dispatchResult(listener, NXToyErrorCode.AMAZON_GET_USERINFO_FAILED.getCode(), "User is null", null);
                                return;
                            }
                            String userId = user.getUserId();
                            String name = user.getName();
                            String email = user.getEmail();
                            // This local bundle shadows the outer extra; the result has KEY_ID,
                            // KEY_ACCESSTOKEN, KEY_EMAIL and KEY_PERSON_NAME but no KEY_SNS_NAME.
                            Bundle extra = new Bundle();
                            extra.putString("KEY_ID", userId);
                            extra.putString("KEY_ACCESSTOKEN", accessToken);
                            extra.putString("KEY_EMAIL", email);
                            extra.putString("KEY_PERSON_NAME", name);
                            dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", extra);
                        }

                        @Override
                        public void onError(AuthError ae) {
                            ToyLog.d("Failed User.fetch with error:" + ae);
                            dispatchResult(listener, NXToyErrorCode.AMAZON_GET_USERINFO_FAILED.getCode(), ae.toString(), null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ToyLog.e("Failed User.fetch with exception:" + e);
                    dispatchResult(listener, NXToyErrorCode.AMAZON_GET_USERINFO_FAILED.getCode(), e.toString(), null);
                }
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean refresh, NPAuthFriendsListener listener) {
        // 아마존은 친구 목록을 지원하지 않는다.
        if (listener != null) {
            // Answers synchronously with code 90200, false and null, whatever refresh is; a null
            // listener gets nothing.
            listener.onResult(90200, "not supported", false, null);
        }
    }

    @Override
    public void getFriendsAll(Context context, NPAuthFriendsListener listener) {
        // 아마존은 친구 목록을 지원하지 않는다.
        if (listener != null) {
            listener.onResult(90200, "not supported", false, null);
        }
    }

    private void authorize(Activity activity, NPAuthListener nae) {
        try {
            Scope[] scopes = new Scope[]{
                    ProfileScope.create(),
                    ScopeFactory.create(SCOPE_PRIME),
            };

            // The authorize call itself returns without a result; success, error or cancel arrive
            // later through the listener registered in getRequestContext.
            AuthorizationManager.authorize(new AuthorizeRequest.Builder(getRequestContext())
                    .setScopes(scopes)
                    .build());
            // The activity, listener and resume hook are recorded after the request is issued so
            // the resume callback and the SDK listener can find them.
            weakActivity = new WeakReference<>(activity);
            loginListener.set(nae);
            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallback);
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.d("Amazon Login failed with exception:" + e);
            // On an exception the pending state is reset and the caller gets AMAZON_LOGIN_FAILED
            // with the exception message.
            weakActivity.clear();
            loginListener.set(null);
            dispatchResult(nae, NXToyErrorCode.AMAZON_LOGIN_FAILED.getCode(), e.getMessage(), null);
        }
    }

    private void dispatchLoginResult(int errorCode, String errorMessage, Bundle loginInfo) {
        // Detaching the listener before calling it means a repeated SDK callback for the same
        // request finds null and is dropped.
        NPAuthListener nae = loginListener.getAndSet(null);
        dispatchResult(nae, errorCode, errorMessage, loginInfo);
    }

    private void dispatchResult(NPAuthListener nae, int errorCode, String errorMessage, Bundle resultData) {
        // A null listener is silently skipped, so every dispatch path tolerates callers that pass
        // none.
        if (nae != null) {
            nae.onResult(errorCode, errorMessage, resultData);
        }
    }

    private RequestContext getRequestContext() {
        // The RequestContext and its listener are created once per plugin instance and reused, so
        // the listener is registered only once and every later authorize reports to whatever
        // loginListener holds at that time.
        if (requestContext != null) {
            return requestContext;
        }

        // Built from applicationContext rather than the activity, so the cached context does not
        // hold a particular activity.
        requestContext = RequestContext.create(applicationContext);
        requestContext.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult result) {
                ToyLog.dd("Amazon Login Succeed.");
                weakActivity.clear();
                String accessToken = result.getAccessToken();
                // A missing token is reported as AMAZON_LOGIN_FAILED and nothing is stored.
                if (NXStringUtil.isNull(accessToken)) {
                    dispatchLoginResult(NXToyErrorCode.AMAZON_LOGIN_FAILED.getCode(), "AccessToken is null or empty.", null);
                    return;
                }
                // Storing the token makes isConnected true; unlike getAccessToken, the success
                // bundle has only KEY_ACCESSTOKEN.
                preferences.edit().putString(ACCESS_TOKEN_KEY_NAME, accessToken).apply();
                Bundle extra = new Bundle();
                extra.putString("KEY_ACCESSTOKEN", accessToken);
                dispatchLoginResult(NXToyErrorCode.SUCCESS.getCode(), "", extra);
            }

            @Override
            public void onError(AuthError authError) {
                ToyLog.d("Failed Amazon Login with error. authError:" + authError);
                weakActivity.clear();
                // Errors and cancellations (below) also clear the activity and hand the caller
                // AMAZON_LOGIN_FAILED or AMAZON_LOGIN_CANCELED with the SDK's message.
                dispatchLoginResult(NXToyErrorCode.AMAZON_LOGIN_FAILED.getCode(), authError.getMessage(), null);
            }

            @Override
            public void onCancel(AuthCancellation cancellation) {
                ToyLog.dd("Canceled Amazon Login.");
                weakActivity.clear();
                dispatchLoginResult(NXToyErrorCode.AMAZON_LOGIN_CANCELED.getCode(), cancellation.getDescription(), null);
            }
        });

        return requestContext;
    }

    /**
     * Read from the config manager on every call; the constructor checks these three values before
     * anything else is set up.
     */
    public String getAmazonApiKey() {
        return NXPApplicationConfigManager.getInstance().getAmazonApiKey();
    }

    public String getAmazonClientId() {
        return NXPApplicationConfigManager.getInstance().getAmazonClientId();
    }

    public String getAmazonGameId() {
        return NXPApplicationConfigManager.getInstance().getAmazonGameId();
    }
}
