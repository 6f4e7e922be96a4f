/*
 * Single-method callback delivering the settings inside an NXPGetUrlCallSettingsResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;

/**
 * Receives the URL call settings (PLCC info).
 */
public interface NXPGetUrlCallSettingsListener {
    void onResult(NXPGetUrlCallSettingsResult result);
}
