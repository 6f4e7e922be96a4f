/*
 * Wraps another auth plugin and forwards every NPAuthPlugin call to it unchanged, adding an OTP
 * step only to signIn. refreshAccessToken and signIn work only when the wrapped plugin also
 * implements NXPOAuth or NXPSignIn; otherwise the callback receives CODE_NOT_SUPPORTED. On a
 * successful provider sign-in, the result and the caller's listener go to the OtpProvider, so the
 * caller hears the final outcome from that step rather than from the provider.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.toy.android.ui.auth.otp.OtpProvider;

public class NXPDecoratedAuthPlugin extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    /**
     * The wrapped plugin answers all identity queries such as getProviderCode and getServiceName,
     * so the decorator reports itself as that provider.
     */
    private final NPAuthPlugin authPlugin;
    private final OtpProvider otpProvider;

    public NXPDecoratedAuthPlugin(@NonNull Context context, @NonNull NPAuthPlugin authPlugin, @NonNull OtpProvider otpProvider) {
        // The superclass is built with the context, but none of the methods overridden here call
        // into it; they all go to authPlugin.
        super(context);
        this.authPlugin = authPlugin;
        this.otpProvider = otpProvider;
    }

    @Override
    public void login(@NonNull Activity activity, @NonNull NPAuthListener listener) {
        this.authPlugin.login(activity, listener);
    }

    @Override
    public void getUserInfo(@NonNull Context context, @NonNull NPAuthListener listener) {
        this.authPlugin.getUserInfo(context, listener);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        this.authPlugin.logout(context, listener);
    }

    @Override
    public void getFriends(Context context, boolean includeMe, NPAuthFriendsListener listener) {
        this.authPlugin.getFriends(context, includeMe, listener);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        this.authPlugin.getAccessToken(context, listener);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        this.authPlugin.isConnect(context, listener);
    }

    @Override
    public boolean isConnected() {
        return this.authPlugin.isConnected();
    }

    @Override
    public String getServiceName() {
        return this.authPlugin.getServiceName();
    }

    @Override
    public int getProviderCode() {
        return this.authPlugin.getProviderCode();
    }

    @Override
    public void refreshAccessToken(@NonNull Context context, @NonNull NXPOAuth.RefreshAccessTokenCallback callback) {
        // The check is made on each call against the wrapped plugin's runtime type, not once at
        // construction.
        if (this.authPlugin instanceof NXPOAuth) {
            ((NXPOAuth)this.authPlugin).refreshAccessToken(context, callback);
        } else {
            callback.onFailure(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Does not implements NXPOAuth", "");
        }

    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        // Returns early after reporting the failure, so the wrapped plugin's signIn is never
        // reached and no OTP step runs.
        if (!(authPlugin instanceof NXPSignIn)) {
            listener.onFailure(new NXPAuthError(NXToyErrorCode.CODE_NOT_SUPPORTED.getCode(), "Does not implements NXPSignIn", ""));
            return;
        }

        ((NXPSignIn)authPlugin).signIn(activity, new NXPProviderAuthenticationListener() {

            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
                // The outer listener is handed on here and not called directly, so success reaches
                // the caller only through the OTP provider.
                otpProvider.authenticateWithOtp(activity, nxpProviderAuthenticationInfo, listener);
            }

            @Override
            public void onFailure(@NonNull NXPAuthError nxpAuthError) {
                // Provider errors skip the OTP step and go straight to the caller.
                listener.onFailure(nxpAuthError);
            }
        });
    }
}
