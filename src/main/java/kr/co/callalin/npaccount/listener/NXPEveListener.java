/*
 * Single-method callback delivering the page outcome as an NXPEveResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.eve.result.NXPEveResult;

/**
 * Receives the result of an eve page.
 */
public interface NXPEveListener {
    void onResult(NXPEveResult result);
}
