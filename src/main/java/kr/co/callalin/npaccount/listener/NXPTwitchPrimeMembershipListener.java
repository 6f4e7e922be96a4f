/*
 * Single-method callback carrying the membership check outcome as an
 * NXPToyTwitchPrimeMembershipResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;

/**
 * Receives the Twitch Prime membership check.
 */
public interface NXPTwitchPrimeMembershipListener {
    void onResult(NXPToyTwitchPrimeMembershipResult result);
}
