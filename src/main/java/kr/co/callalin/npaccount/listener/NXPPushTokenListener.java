/*
 * Single-method callback typed with the base NXToyResult, so token fields need a cast.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the push token information after push initialisation.
 */
public interface NXPPushTokenListener {
    void onResult(NXToyResult result);
}
