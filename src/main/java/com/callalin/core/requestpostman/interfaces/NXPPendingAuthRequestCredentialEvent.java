/*
 * Lets the request layer follow a pending sign-in in three steps: a credential is set, pending
 * info is updated, and the credential is later discarded.
 */
package com.callalin.core.requestpostman.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;

/**
 * Receives the credential of a sign-in that is still pending (for example while terms are being
 * agreed): requests use it in place of the session's own until it is discarded.
 */
public interface NXPPendingAuthRequestCredentialEvent {
    void onUpdateCredential(@NonNull NXPAuthRequestCredential pendingAuthCredential);

    void onDiscardCredential();

    /**
     * The info is nullable, so implementations must handle its absence.
     */
    void onUpdatePendingAuthInfo(@Nullable NXPPendingAuthenticationInfo authenticationInfo);
}
