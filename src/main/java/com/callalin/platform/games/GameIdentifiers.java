/*
 * Read-only view of the game's current identifiers; every getter may return null, so callers must
 * handle an identifier that is not set.
 */
package com.callalin.platform.games;

import androidx.annotation.Nullable;

/**
 * The game's current server, character, world and channel, as the game last set them.
 */
public interface GameIdentifiers {
    @Nullable
    String getNXCMDServerID();

    @Nullable
    String getCharacterID();

    @Nullable
    String getChannelID();

    @Nullable
    String getWorldID();
}
