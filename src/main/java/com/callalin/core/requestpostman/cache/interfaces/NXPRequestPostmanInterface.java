/*
 * Puts the network send behind one call, so the cache layer can pass a request on and forward
 * whatever result comes back.
 */
package com.callalin.core.requestpostman.cache.interfaces;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;

/**
 * What NXPRequestPostmanCache sends a request through when no kept result answers it.
 */
public interface NXPRequestPostmanInterface {
    /**
     * The listener is marked non-null; the request is not.
     */
    void postRequest(NXToyRequest request, @NonNull NXToyRequestListener listener);
}
