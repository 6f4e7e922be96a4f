/*
 * Declares the two outcomes a provider sign-in reports back; both arguments are marked non-null,
 * so receivers need no null checks on them.
 */
package com.callalin.platform.auth;

import androidx.annotation.NonNull;

import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

/**
 * Result of a provider sign-in: the provider's authentication info, or the error.
 */
public interface NXPProviderAuthenticationListener {
    void onSuccess(@NonNull NXPProviderAuthenticationInfo providerAuthenticationInfo);

    void onFailure(@NonNull NXPAuthError authError);
}
