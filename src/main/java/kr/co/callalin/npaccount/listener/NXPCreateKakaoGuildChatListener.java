/*
 * Single-method callback delivering the guild chat outcome as an NXPCreateKakaoGuildChatResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;

/**
 * Receives the result of creating a Kakao guild chat.
 */
public interface NXPCreateKakaoGuildChatListener {
    void onResult(NXPCreateKakaoGuildChatResult result);
}
