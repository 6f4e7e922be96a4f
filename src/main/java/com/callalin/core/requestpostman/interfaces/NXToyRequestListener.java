/*
 * A single callback carries both success and failure, so listeners check the result's errorCode
 * themselves.
 */
package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the result of an asynchronous request; error results arrive here as well.
 */
public interface NXToyRequestListener {
    void onComplete(NXToyResult result);
}
