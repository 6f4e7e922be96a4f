/*
 * Separates a switch of user from field updates within one user's session.
 */
package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told by NXToySessionManager about session changes: onChange when a different user signs in or
 * the user signs out (null), onUpdate when fields of the same user's session change.
 */
public interface NXPToySessionObserver {
    void onChange(@Nullable NXToySession session);

    /**
     * The default is empty, so observers that care only about sign-in and sign-out need implement
     * onChange alone.
     */
    default void onUpdate(@NonNull NXToySession session) {
    }
}
