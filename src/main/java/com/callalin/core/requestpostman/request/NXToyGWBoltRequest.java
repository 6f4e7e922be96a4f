/*
 * Base class for gateway requests that send plain JSON with client headers. It also implements
 * token expiry handling: validateAuth maps error codes to auth states, and refreshToken asks for a
 * new token through a create-token request. updateWith then stores a credential with that token.
 * Until a credential is set, getAuthRequestCredential falls back to the session manager's current
 * credential. This class writes the credential into no header itself.
 */
package com.callalin.core.requestpostman.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenExpiryHandler;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

public abstract class NXToyGWBoltRequest extends NXToyRequest implements NXPToyTokenExpiryHandler {
    /**
     * A null value means the session's credential is read at each call of
     * getAuthRequestCredential.
     */
    @Nullable
    private NXPAuthRequestCredential authRequestCredential;

    public NXToyGWBoltRequest() {
        // Headers are read from preferences once, at construction. They are not encrypted and hold
        // no token.
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.GWBolt));
        Map<String, String> headers = new ArrayMap<>();
        NXToyCommonPreferenceController toyCommonPreferenceController = NXToyCommonPreferenceController.getInstance();

        headers.put("Accept", "application/json");
        headers.put("acceptLanguage", toyCommonPreferenceController.getLocale());
        headers.put("os", toyCommonPreferenceController.getOs());
        headers.put("uuid", toyCommonPreferenceController.getUUID());
        headers.put("uuid2", toyCommonPreferenceController.getUUID2());
        headers.put("acceptCountry", toyCommonPreferenceController.getCountry());

        super.putMessageHeader(headers);
    }

    protected void setMessageBody(Map<String, Object> paramsBody) {
        super.setMessageBody(NXJsonUtil.toJsonString(paramsBody).getBytes());
    }

    @Override
    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        // A stored credential wins. Otherwise the session's current one is returned on each call.
        return authRequestCredential != null ? authRequestCredential : NXToySessionManager.getInstance().getAuthRequestCredential();
    }

    @NonNull
    @Override
    public AuthState validateAuth(int errorCode) {
        // Only the InvalidAuth and TokenExpired codes get special states. Every other code,
        // including success, maps to Normal.
        if (errorCode == AuthErrorCode.InvalidAuth.value) {
            return AuthState.UnauthorizedAuthToken;
        }
        if (errorCode == AuthErrorCode.TokenExpired.value) {
            return AuthState.ExpiredAuthToken;
        }
        return AuthState.Normal;
    }

    @Override
    public void refreshToken(@NonNull final TokenRefreshSuccessCallback tokenRefreshSuccessCallback, @NonNull final TokenRefreshFailureCallback tokenRefreshFailureCallback) {
        // The refresh is keyed by this request's current credential, so a token set earlier
        // through updateWith is the one being renewed.
        NXToyCreateNPTokenRequest toyCreateNPTokenRequest = new NXToyCreateNPTokenRequest(getAuthRequestCredential());
        NXToyRequestPostman.getInstance().postRequest(toyCreateNPTokenRequest, result -> {
            // On success the result is cast to NXToyCreateTokenResult, and only its new token is
            // passed on. Any other code goes to the failure callback with the error code, text and
            // detail.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                tokenRefreshSuccessCallback.onSuccess(((NXToyCreateTokenResult) result).result.npToken);
            } else {
                ToyLog.e("Refresh token failed. errorCode: " + result.errorCode + ", errorText: " + result.errorText + ", errorDetail: " + result.errorDetail);
                tokenRefreshFailureCallback.onFailed(result.errorCode, result.errorText, result.errorDetail);
            }
        });
    }

    @Override
    public void updateWith(@NonNull String npToken) {
        // Builds on the current credential, which may come from the session, and keeps its guid.
        // After this call, the stored copy is used instead of the session.
        setAuthRequestCredential(getAuthRequestCredential().copyWith(npToken));
    }

    @Override
    public void setAuthRequestCredential(@Nullable NXPAuthRequestCredential authRequestCredential) {
        // Passing null brings back the fallback to the session credential.
        this.authRequestCredential = authRequestCredential;
    }
}
