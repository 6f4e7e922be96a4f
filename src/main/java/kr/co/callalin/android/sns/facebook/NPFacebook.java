/*
 * Implements the Facebook provider for both the NPAuthPlugin listener API and NXPSignIn. login and
 * signIn both go through authorize. It finds the OAuth provider registered in NXPOAuthManager
 * under this plugin's provider code and runs its authorization request. On success it writes id,
 * email and access token to the plugin preferences before passing the result on. The other account
 * calls read only those preferences: isConnected is true while a non-empty token is stored, and
 * logout removes all three keys. Friend lists are not supported, and share sends plain text to the
 * Facebook app.
 */
package kr.co.callalin.android.sns.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NXPOAuthManager;
import kr.co.callalin.android.sns.NXPOAuthProvider;

/**
 * Facebook login plugin. Login runs the browser flow of NXPFacebookOAuth; the signed-in account
 * (id, email and access token) is kept in the plugin preference until logout. Sharing hands the
 * text to the Facebook app.
 */
public class NPFacebook extends NPAuthPlugin implements NXPSignIn {
    /**
     * Returned by getServiceName and put under KEY_SNS_NAME in share results.
     */
    private static final String SERVICE_NAME = "facebook";
    /**
     * Preference keys of the stored account; authorize writes all three together and logout
     * removes all three together.
     */
    private static final String PREF_KEY_ID = "facebook_login_id";
    private static final String PREF_KEY_EMAIL = "facebook_login_email";
    private static final String PREF_KEY_ACCESS_TOKEN = "facebook_login_access_token";
    /**
     * share targets only this package, so no chooser of other apps appears.
     */
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";

    public NPFacebook(Context context) {
        // The base always receives the application context, whatever kind of context is passed in.
        super(context.getApplicationContext());
    }

    private void authorize(Activity activity, NXPOAuthProvider.OAuthResultListener resultListener) {
        // Providers are found by the same code that getProviderCode returns; with none registered,
        // the flow fails at once without starting authorization.
        NXPOAuthProvider oAuthProvider = NXPOAuthManager.getInstance().getProvider(getProviderCode());
        if (oAuthProvider == null) {
            resultListener.onFailure("facebook login is not supported");
            return;
        }
        oAuthProvider.performAuthorizationRequest(activity, new NXPOAuthProvider.OAuthResultListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                // The account is stored before the caller is told, so createUserBundle and
                // isConnected already see it inside the caller's onSuccess. The password chars are
                // stored as the access token, so token chars a, b, c become "abc".
                getEditor().putString(PREF_KEY_ID, authenticationInfo.getId())
                        .putString(PREF_KEY_EMAIL, authenticationInfo.getEmail())
                        .putString(PREF_KEY_ACCESS_TOKEN, new String(authenticationInfo.getPasswordChars()))
                        .apply();
                resultListener.onSuccess(authenticationInfo);
            }

            @Override
            public void onFailure(@NonNull String message) {
                // A failure stores nothing, so the account from an earlier successful login stays
                // in place.
                resultListener.onFailure(message);
            }
        });
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        authorize(activity, new NXPOAuthProvider.OAuthResultListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                if (listener != null) {
                    // The Bundle is read back from the preferences just written, not built from
                    // authenticationInfo.
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", createUserBundle());
                }
            }

            @Override
            public void onFailure(@NonNull String message) {
                if (listener != null) {
                    // Every failure uses CODE_UNKNOWN_ERROR, whatever the cause, with the
                    // provider's message and a null Bundle.
                    listener.onResult(CODE_UNKNOWN_ERROR, message, null);
                }
            }
        });
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull final NXPProviderAuthenticationListener listener) {
        authorize(activity, new NXPOAuthProvider.OAuthResultListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo) {
                // Unlike login, this path requires a listener and hands it the provider's
                // authentication info directly.
                listener.onSuccess(authenticationInfo);
            }

            @Override
            public void onFailure(@NonNull String message) {
                // The provider message fills both text fields of NXPAuthError.
                listener.onFailure(new NXPAuthError(CODE_UNKNOWN_ERROR, message, message));
            }
        });
    }

    private Bundle createUserBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, getPref().getString(PREF_KEY_ID, ""));
        // A null email is written with putString, which acts as a remove, so the Bundle then holds
        // the default "" as the email.
        bundle.putString(KEY_EMAIL, getPref().getString(PREF_KEY_EMAIL, ""));
        bundle.putString(KEY_ACCESSTOKEN, getPref().getString(PREF_KEY_ACCESS_TOKEN, ""));
        return bundle;
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Only the local preferences are cleared, and the listener gets SUCCESS even when nothing
        // was stored.
        getEditor().remove(PREF_KEY_ID).remove(PREF_KEY_EMAIL).remove(PREF_KEY_ACCESS_TOKEN).apply();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(CODE_UNKNOWN_ERROR, "facebook not connected", null);
        }
    }

    @Override
    public boolean isConnected() {
        // True exactly when a non-empty access token is stored; no network call is made.
        return NXStringUtil.isNotEmpty(getPref().getString(PREF_KEY_ACCESS_TOKEN, null));
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }
        // getUserInfo and getAccessToken both fail with the same not-connected message when no
        // token is stored.
        if (!isConnected()) {
            listener.onResult(CODE_UNKNOWN_ERROR, "facebook not connected", null);
            return;
        }
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", createUserBundle());
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener == null) {
            return;
        }
        if (!isConnected()) {
            listener.onResult(CODE_UNKNOWN_ERROR, "facebook not connected", null);
            return;
        }
        // Only the access token is returned here, while getUserInfo also adds id and email.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCESSTOKEN, getPref().getString(PREF_KEY_ACCESS_TOKEN, ""));
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public void getFriends(Context context, boolean includeMe, NPAuthFriendsListener listener) {
        if (listener != null) {
            // Friends are never fetched; isNext false and a null list tell the caller that no
            // pages follow.
            listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
        }
    }

    /**
     * Shares the title, text and link through the Facebook app; the listener is told once the app
     * has been opened, or gets CODE_NOT_SUPPORT when it is not installed.
     */
    public void share(Activity activity, Bundle savedInstanceState, String title, String content, String url, String imageUrl, NPAuthListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The URL goes on its own line after the content; content Hi and url U give "Hi", a line
        // break, then "U".
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        intent.setPackage(FACEBOOK_PACKAGE_NAME);
        // A null result means no activity in that package accepts a plain-text send, which is
        // reported as the app not being installed.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) {
                listener.onResult(CODE_NOT_SUPPORT, "facebook app is not installed", null);
            }
            return;
        }
        activity.startActivity(intent);
        // SUCCESS only means the app was started; the listener hears nothing about whether a post
        // was made.
        if (listener != null) {
            Bundle result = new Bundle();
            result.putString(KEY_SNS_NAME, SERVICE_NAME);
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", result);
        }
    }

    @Override
    public int getProviderCode() {
        // Ties this plugin to the Facebook login type; authorize uses this value to find its OAuth
        // provider.
        return NXToyLoginType.LoginTypeFaceBook.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
