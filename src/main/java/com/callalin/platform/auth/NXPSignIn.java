/*
 * Declares the sign-in entry point: it takes an Activity, and its outcome arrives through the
 * listener rather than as a return value.
 */
package com.callalin.platform.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A provider that signs a user in and reports the provider's authentication info.
 */
public interface NXPSignIn {
    void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener listener);
}
