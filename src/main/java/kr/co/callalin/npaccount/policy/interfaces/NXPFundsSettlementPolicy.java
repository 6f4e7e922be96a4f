/*
 * Contract for reading and updating the funds settlement policy; putPolicy sends a status string,
 * and both calls report through NPListener.
 */
package kr.co.callalin.npaccount.policy.interfaces;

import android.content.Context;

import kr.co.callalin.toy.listener.NPListener;

/**
 * Funds settlement policy operations. A null listener is allowed, in which case the result is
 * discarded.
 */
public interface NXPFundsSettlementPolicy {
    void getPolicy(Context context, NPListener listener);
    void putPolicy(Context context, String status, NPListener listener);
}
