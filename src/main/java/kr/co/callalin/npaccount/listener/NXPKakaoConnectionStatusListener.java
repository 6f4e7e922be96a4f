/*
 * Single-method callback delivering the status inside an NXPKakaoConnectionStatusResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;

/**
 * Receives the Kakao connection status.
 */
public interface NXPKakaoConnectionStatusListener {
    void onResult(NXPKakaoConnectionStatusResult result);
}
