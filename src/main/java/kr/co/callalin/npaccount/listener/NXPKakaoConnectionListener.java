/*
 * Single-method callback delivering the outcome as an NXPKakaoConnectionResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;

/**
 * Receives the result of connecting Kakao.
 */
public interface NXPKakaoConnectionListener {
    void onResult(NXPKakaoConnectionResult result);
}
