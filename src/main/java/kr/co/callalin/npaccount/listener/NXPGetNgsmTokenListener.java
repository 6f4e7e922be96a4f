/*
 * Single-method callback delivering the token as an NXPGetNgsmTokenResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;

/**
 * Receives the Ngsm token.
 */
public interface NXPGetNgsmTokenListener {
    void onResult(NXPGetNgsmTokenResult result);
}
