/*
 * Single-method callback delivering the policy inside an NXPGetAdMessagePolicyResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;

/**
 * Receives the ad message policy.
 */
public interface NXPGetAdMessagePolicyListener {
    void onResult(NXPGetAdMessagePolicyResult result);
}
