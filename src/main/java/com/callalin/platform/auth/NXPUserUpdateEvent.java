/*
 * Adds a user-update callback to the token-update event; its argument may be null, so receivers
 * must check it.
 */
package com.callalin.platform.auth;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;

/**
 * Receives updates of the signed-in user: token changes and changed user fields.
 */
public interface NXPUserUpdateEvent extends NXPToyTokenUpdateEvent {
    void onUpdateUser(@Nullable NXPUpdatedUser updatedUser);
}
