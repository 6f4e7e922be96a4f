// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGKakaoGuildChat. Guild chats live in KakaoTalk, which this host lacks (see KGSession).
package com.kakaogame;

import android.app.Activity;

public final class KGKakaoGuildChat {

    private KGKakaoGuildChat() {}

    public static void showGuildChatAgreementView(Activity activity, KGResultCallback<Boolean> callback) {
        KGSession.post(callback, KGSession.<Boolean>talkFeature());
    }

    public static void openKakaoTalkChattingTab(Activity activity, KGResultCallback<Void> callback) {
        KGSession.post(callback, KGSession.<Void>talkFeature());
    }
}
