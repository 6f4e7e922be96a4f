/*
 * Declares the two cache questions a request answers: whether a given non-null result is worth
 * keeping, and how many seconds a kept result stays valid.
 */
package com.callalin.core.requestpostman.cache.interfaces;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A request whose results NXPRequestPostmanCache may keep: the request decides which results are
 * kept and for how many seconds.
 */
public interface NXPCachePolicyInterface {
    boolean shouldSaveCache(@NonNull NXToyResult result);

    /**
     * Lifetime of a kept result, in seconds.
     */
    int getCacheExpiryDate();
}
