/*
 * Single-method callback: whatever starts the request hands its NXToyCreateMGTokenResult to
 * onResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * Receives a newly created guest backup code (MG token).
 */
public interface NXPToyCreateMGTokenListener {
    void onResult(NXToyCreateMGTokenResult result);
}
