/*
 * Single-method observer that receives the full identifier set, marked non-null, on each change.
 */
package com.callalin.platform.games;

import androidx.annotation.NonNull;

/**
 * Told by Games whenever one of the game identifiers changes.
 */
public interface GameIdentifiersObserver {
    void onChange(@NonNull GameIdentifiers gameIdentifiers);
}
