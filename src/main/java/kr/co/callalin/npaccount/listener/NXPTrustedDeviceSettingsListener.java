/*
 * Single-method callback; the settings screen's outcome arrives as an
 * NXPTrustedDeviceSettingsResult from the security device package.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;

/**
 * Receives the result of the trusted device settings screen.
 */
public interface NXPTrustedDeviceSettingsListener {
    void onResult(NXPTrustedDeviceSettingsResult result);
}
