/*
 * Adapts a web-based sign-in to the NPAuthPlugin and NXPSignIn interfaces. login starts a fresh
 * OAuth helper from this package for each attempt. signIn wraps login and turns its result Bundle
 * into an NXPProviderAuthenticationInfo or an NXPAuthError. The other plugin calls do no work and
 * answer their listener at once with fixed results.
 */
package kr.co.callalin.android.sns.nxnj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPNexonJapan extends NPAuthPlugin implements NXPSignIn {

    public static String SERVICE_NAME = "NexonJapan";

    public NXPNexonJapan(Context context) {
        super(context);
    }

    /**
     * A new OAuth object per call gives each attempt its own one-shot listener, so results from
     * separate attempts never mix.
     */
    @Override
    public void login(Activity activity, NPAuthListener listener) {
        NXPNexonJapanOAuth auth = new NXPNexonJapanOAuth(listener);
        auth.signIn(activity);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    /**
     * Forwards the isConnect result, which is always success with the message "success" and null
     * data, so the caller gets no user details here.
     */
    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle data) {
                if (listener != null) {
                    listener.onResult(resultCode, resultMessage, data);
                }
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean isAllFriend, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(90200, null, false, null);
        }
    }

    /**
     * Both tokens are returned as empty strings under a success code.
     */
    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        if (listener != null) {
            Bundle data = new Bundle();
            data.putString("KEY_ACCESSTOKEN", "");
            data.putString("KEY_SECRETTOKEN", "");
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, data);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", null);
        }
    }

    /**
     * Always false, whatever sign-in has been made through this object.
     */
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNXJapan.getValue();
    }

    /**
     * data is read only on success, where the OAuth flow always supplies a Bundle. Its
     * KEY_ACCESSTOKEN is an empty string there, so the info carries an empty char array, and the
     * KEY_EMAIL value is passed as the provider user id. On failure, the result message fills both
     * message fields of NXPAuthError.
     */
    @Override
    public void signIn(@NonNull Activity activity, @NonNull final NXPProviderAuthenticationListener listener) {
        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle data) {
                if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String id = data.getString("KEY_ID");
                    String token = data.getString("KEY_ACCESSTOKEN", "");
                    String jaProviderUserId = data.getString("KEY_EMAIL");
                    NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(
                            NXToyLoginType.LoginTypeNXJapan.getValue(), id, token.toCharArray(), jaProviderUserId);
                    listener.onSuccess(info);
                } else {
                    listener.onFailure(new NXPAuthError(resultCode, resultMessage, resultMessage));
                }
            }
        });
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }
}
