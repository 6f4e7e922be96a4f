/*
 * Single-method callback delivering an NXPToyAccountSettingsResult when the account settings
 * screen reports back.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyAccountSettingsResult;

/**
 * Receives the result of the account settings screen.
 */
public interface NXPAccountSettingsListener {
    void onResult(NXPToyAccountSettingsResult result);
}
