/*
 * Signs a guest in with a credential stored on the device. login loads that credential, sends it
 * with the configured service id, the saved country and the UUID to the server, and returns the
 * server's ticket in a Bundle under the key "ticket". signIn adapts login's listener callback to
 * the provider authentication interface. When the server rejects the stored credential, signIn
 * deletes it through logout, so the caller gets the same "not found" error as when no credential
 * exists.
 */
package kr.co.callalin.android.sns.playnow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.playnow.NXPLocalCredential;
import kr.co.callalin.npaccount.auth.request.NXPSignInGuestWithLocalCredentialRequest;
import kr.co.callalin.npaccount.auth.result.NXPSignInGuestWithLocalCredentialResponse;

public class NXPPlayNow extends NPAuthPlugin implements NXPSignIn {
    public NXPPlayNow(Context activity) {
        super(activity);
    }

    private static final String SERVICE_NAME = "playnow";
    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        // The credential is loaded through the application context. A null result means nothing is
        // stored, and no request is sent.
        final NXPLocalCredential localCredential = NXPLocalCredential.load(activity.getApplicationContext());
        if(localCredential == null) {
            ToyLog.d("Do not have local credential. Need to login");
            // On this path the Bundle is null. Callers that read the Bundle must check the code
            // first.
            listener.onResult(AuthErrorCode.PlayNowLocalCredentialNotFound.value, "local credential is null", null);
            return;
        }

        final String playNowUserID = localCredential.playNowUserID;
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        String credential = localCredential.identifier;

        // The stored credential supplies the PlayNow user ID and its identifier. The other three
        // values come from app configuration and common preferences.
        NXPSignInGuestWithLocalCredentialRequest request = new NXPSignInGuestWithLocalCredentialRequest(serviceId, country, uuid, playNowUserID, credential);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // The Bundle is created before the error check, so a failed request still reports a
            // non-null, empty Bundle.
            Bundle bundle = new Bundle();
            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(result.errorCode, result.errorText, bundle);
                return;
            }

            // The result is cast to the response type only after the success check, and the ticket
            // is copied into the Bundle.
            bundle.putString("ticket", ((NXPSignInGuestWithLocalCredentialResponse)result).ticket);
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        });
    }

    @Override
    public void logout(Context activity, NPAuthListener listener) {
        // Logging out only removes the locally stored credential. If none is stored, nothing
        // happens.
        NXPLocalCredential localCredential = NXPLocalCredential.load(activity);
        if(localCredential != null) {
            localCredential.deleteLocalCredential();
        }

        // A null listener is allowed, because signIn calls logout(activity, null) when it discards
        // a rejected credential.
        if(listener != null) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    @Override
    public void getAccessToken(Context activity, NPAuthListener listener) {

    }

    @Override
    public void getFriends(Context activity, boolean b, NPAuthFriendsListener listener) {

    }

    @Override
    public void getUserInfo(Context activity, NPAuthListener listener) {
        // This reports success with no user data.
        if(listener != null) {
            listener.onResult(AuthErrorCode.Success.value, "", null);
        }
    }

    @Override
    public void isConnect(Context activity, NPAuthListener listener) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypePlayNow.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener) {
        login(activity, (errorCode, errorText, errorDetail) -> {
            // These three server codes mean the stored credential can no longer be used. They are
            // checked before the general failure branch so they get their own handling.
            if(errorCode == AuthErrorCode.PlayNowNotFoundGuid.value ||
                    errorCode == AuthErrorCode.PlayNowNotExistUser.value ||
                    errorCode == AuthErrorCode.PlayNowInvalidLocalCredential.value) {
                // The stored credential is deleted first, so the next login fails fast with
                // PlayNowLocalCredentialNotFound and sends no request.
                logout(activity, null);
                listener.onFailure(new NXPAuthError(AuthErrorCode.PlayNowLocalCredentialNotFound.value, "local credential is null", "local credential is null"));
                return;
            }

            // Any other non-success code passes through, with errorText used as both message
            // fields.
            if(errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onFailure(new NXPAuthError(errorCode, errorText, errorText));
                return;
            }

            // errorDetail is the Bundle built by login, and on success it always holds "ticket".
            String ticket = errorDetail.getString("ticket");
            // The base info carries only the PlayNow login type. UpdateBuilder then copies it with
            // the ticket set.
            NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypePlayNow.getValue(), "", null, "");

            listener.onSuccess(new NXPProviderAuthenticationInfo.UpdateBuilder(authenticationInfo).setTicket(ticket).build());
        });
    }
}
