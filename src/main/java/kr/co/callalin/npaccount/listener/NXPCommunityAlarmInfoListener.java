/*
 * Single-method callback delivering the alarm info inside an NXPCommunityAlarmInfoResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;

/**
 * Receives the community alarm info.
 */
public interface NXPCommunityAlarmInfoListener {
    void onResult(NXPCommunityAlarmInfoResult result);
}
