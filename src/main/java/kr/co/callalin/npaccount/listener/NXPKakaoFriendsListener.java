/*
 * Single-method callback delivering friends as an NXPKakaoFriendsResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;

/**
 * Receives Kakao friends.
 */
public interface NXPKakaoFriendsListener {
    void onResult(NXPKakaoFriendsResult result);
}
