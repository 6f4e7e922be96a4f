/*
 * Single-method callback delivering the settings inside an NXPKakaoMessageSettingsResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;

/**
 * Receives the Kakao message settings.
 */
public interface NXPKakaoMessageSettingsListener {
    void onResult(NXPKakaoMessageSettingsResult result);
}
