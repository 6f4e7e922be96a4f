/*
 * Declares the token-refresh contract: a provider renews its access token and reports either the
 * new token or an error code with message and detail through the callback.
 */
package com.callalin.platform.auth;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A provider whose access token can be refreshed.
 */
public interface NXPOAuth {
    void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback);

    interface RefreshAccessTokenCallback {
        void onSuccess(@NonNull String accessToken);

        /**
         * Message and detail carry no non-null mark, so either may be null.
         */
        void onFailure(int errorCode, String errorMessage, String errorDetail);
    }
}
