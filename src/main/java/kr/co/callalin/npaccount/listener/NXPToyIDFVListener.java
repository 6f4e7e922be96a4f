/*
 * Single-method callback that delivers an NXPToyIDFVResult to its implementer.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyIDFVResult;

/**
 * Receives the app set id.
 */
public interface NXPToyIDFVListener {
    void onResult(NXPToyIDFVResult result);
}
