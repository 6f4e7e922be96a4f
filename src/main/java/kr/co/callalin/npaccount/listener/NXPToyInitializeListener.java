/*
 * Single-method callback; the initialization flow passes its NXPToyInitialInfoResult to onResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;

/**
 * Receives the result of SDK initialisation (enter toy).
 */
public interface NXPToyInitializeListener {
    void onResult(NXPToyInitialInfoResult result);
}
