/*
 * Base for OpenID Connect authorization-code sign-in built on AppAuth. performAuthorizationRequest
 * must run first: it stores the activity and listener and creates the AuthorizationService and
 * client authentication that later steps use. fetchFromIssuer then reads the issuer's discovery
 * document, builds the request and launches the authorization activity under RC_OAUTH. The
 * callback registered for that code exchanges the returned code for tokens, and the TokenResponse
 * goes to the subclass's fetchUserInfo. Each failure is passed to onFailure, which reports to the
 * listener once on the UI thread.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public abstract class NXPOAuthProvider {
    /**
     * The base class only ever calls onFailure; success must be reported by subclasses, normally
     * from fetchUserInfo.
     */
    public interface OAuthResultListener {
        void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo);
        void onFailure(@NonNull String message);
    }

    /**
     * Replaced on every performAuthorizationRequest; the previous one is disposed first.
     */
    private AuthorizationService authService;
    private ClientAuthentication clientAuth;

    protected Activity currentActivity;
    protected AuthorizationRequest authorizationRequest;
    protected OAuthResultListener resultListener;

    protected final int providerType;
    private final String issuerEndpoint;
    /**
     * Only the openid scope is requested.
     */
    private final String SCOPE = "openid";
    /**
     * The same request code starts the activity and filters the registered result callback.
     */
    private final int RC_OAUTH = 6938;

    protected NXPOAuthProvider(int providerType, @NonNull final String issuerEndpoint) {
        this.providerType = providerType;
        this.issuerEndpoint = issuerEndpoint;
    }

    @NonNull
    protected abstract String getClientID();

    @NonNull
    protected abstract String getSecretID();

    @NonNull
    protected abstract String getTokenEndpoint();

    @NonNull
    protected abstract String getRedirectUrl();

    protected abstract void fetchUserInfo(@NonNull TokenResponse response);

    public void performAuthorizationRequest(@NonNull Activity activity, @NonNull OAuthResultListener resultListener) {
        this.currentActivity = activity;
        this.resultListener = resultListener;
        // Releases the resources of the service left from an earlier attempt before a new one
        // replaces it.
        if (this.authService != null) {
            this.authService.dispose();
        }
        this.authService = new AuthorizationService(activity);
        // ClientSecretBasic sends the client id and secret in an HTTP Basic header on the token
        // request.
        this.clientAuth = new ClientSecretBasic(getSecretID());

        fetchFromIssuer(activity);
    }

    private void startActivityForResult (@NonNull Activity activity) {
        // The callback is registered before the launch, so it is in place when the result returns.
        registerActivityResult(activity);

        Intent intent = authService.getAuthorizationRequestIntent(authorizationRequest);
        activity.startActivityForResult(intent, RC_OAUTH);
    }

    private void fetchFromIssuer(@NonNull final Activity activity) {
        final String clientID = getClientID();

        // A blank client id or redirect fails at once, before any network request.
        if (NXStringUtil.isNullOrBlank(clientID)) {
            ToyLog.d("Failed to fetchFromIssuer request : clientID is Null");
            onFailure("internal parsing error occurred.");
            return;
        }

        final String redirectEndpoint = getRedirectUrl();
        if (NXStringUtil.isNullOrBlank(redirectEndpoint)) {
            ToyLog.d("Failed to fetchFromIssuer request : redirectEndpoint is Null");
            onFailure("internal parsing error occurred.");
            return;
        }

        // Asynchronous: the issuer's discovery document is fetched and the callback below
        // continues the flow.
        AuthorizationServiceConfiguration.fetchFromIssuer(
                Uri.parse(issuerEndpoint),
                new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
                    @Override
                    public void onFetchConfigurationCompleted(@Nullable AuthorizationServiceConfiguration serviceConfiguration,
                                                              @Nullable AuthorizationException ex) {
                        if (ex == null) {
                            // The discovered configuration is used as is, unless it lacks a token
                            // endpoint.
                            AuthorizationServiceConfiguration _serviceConfiguration = serviceConfiguration;

                            if (serviceConfiguration.tokenEndpoint == null) {
                                // Discovery result has no token endpoint, so use the provider's own one.
                                _serviceConfiguration = new AuthorizationServiceConfiguration(
                                        serviceConfiguration.authorizationEndpoint,
                                        Uri.parse(getTokenEndpoint())
                                );
                            }

                            // The request uses the authorization-code response type, with the
                            // discovered or patched endpoints and the subclass's redirect URL.
                            AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                                    _serviceConfiguration,
                                    clientID,
                                    ResponseTypeValues.CODE,
                                    Uri.parse(redirectEndpoint)
                            )
                                    .setScope(SCOPE);

                            authorizationRequest = builder.build();
                            startActivityForResult(activity);
                        } else {
                            ToyLog.d("Failed to fetchFromIssuer request :" + ex);
                            onFailure("internal parsing error occurred.");
                        }
                    }
                }
        );
    }

    private void exchangeAuthorizationCodeToAccessToken(@NonNull TokenRequest request) {
        try {
            // The token request completes asynchronously in the callback. The catch handles
            // exceptions thrown while starting it.
            authService.performTokenRequest(
                    request,
                    clientAuth,
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(@Nullable TokenResponse response, @Nullable AuthorizationException ex) {
                            if (ex == null) {
                                // On success, ending the flow and notifying the listener is left
                                // to the subclass's fetchUserInfo.
                                fetchUserInfo(response);
                            } else {
                                ToyLog.e("Failed to token request :" + ex.errorDescription);
                                onFailure("internal parsing error occurred.");
                            }
                        }
                    }
            );
        } catch (Exception e) {
            ToyLog.e("Failed to exchange authorizationCode to accessToken request :" + e);
            onFailure("internal parsing error occurred.");
        }
    }

    private void registerActivityResult(@NonNull final Activity activity) {
        final Context applicationContext = activity.getApplicationContext();
        NPActivityResultManager.getInstance().registerActivityResultCallback(RC_OAUTH, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results for other request codes are ignored.
                if (RC_OAUTH != requestCode) {
                    return;
                }

                // A cancelled activity is reported as a user cancel: the localized message is
                // followed by the error code in parentheses.
                if (resultCode == Activity.RESULT_CANCELED) {
                    int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
                    String msg = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_logincancel);
                    onFailure(msg + "(" + errorCode + ")");
                } else {
                    try {
                        // An error carried in the intent is reported as a failure. If the intent
                        // holds no response, resp is null and the next call throws, which the
                        // catch turns into a failure.
                        AuthorizationException ex = AuthorizationException.fromIntent(data);
                        if (ex != null) {
                            ToyLog.d("Failed to authorization request :" + ex.errorDescription);
                            onFailure("internal parsing error occurred.");
                        } else {
                            AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
                            TokenRequest request = resp.createTokenExchangeRequest();

                            exchangeAuthorizationCodeToAccessToken(request);
                        }
                    } catch (Exception e) {
                        ToyLog.d("Failed to authorization request :" + e);
                        onFailure("internal parsing error occurred.");
                    }
                }
            }
        });
    }

    /**
     * Needs currentActivity, so it works only after performAuthorizationRequest. The listener is
     * cleared after the first delivery, so later failures in the same attempt are dropped.
     */
    protected void onFailure(final String message) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onFailure(message);
                    resultListener = null;
                }
            }
        });
    }
}
