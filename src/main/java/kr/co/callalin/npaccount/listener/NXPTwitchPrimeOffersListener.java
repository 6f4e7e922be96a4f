/*
 * Single-method callback handing the offers lookup outcome to onResult as one result object.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeOffersResult;

/**
 * Receives the Twitch Prime offers.
 */
public interface NXPTwitchPrimeOffersListener {
    void onResult(NXPToyTwitchPrimeOffersResult result);
}
