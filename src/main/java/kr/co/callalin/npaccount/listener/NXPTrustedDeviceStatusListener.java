/*
 * Single-method callback; the status lookup reports an NXPTrustedDeviceStatusResult through
 * onResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;

/**
 * Receives the trusted device status.
 */
public interface NXPTrustedDeviceStatusListener {
    void onResult(NXPTrustedDeviceStatusResult result);
}
