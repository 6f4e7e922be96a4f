/*
 * A single callback for an SDK request's outcome; the second-password handler calls it at most
 * once per flow.
 */
package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the result of an SDK request.
 */
public interface NPListener {
    void onResult(NXToyResult result);
}
