// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGKakaoTalkMessage. The message settings live in KakaoTalk, which this host lacks (see KGSession).
package com.kakaogame;

import android.app.Activity;

public final class KGKakaoTalkMessage {

    private KGKakaoTalkMessage() {}

    public static void showAllowMessageSettingView(Activity activity, KGResultCallback<Boolean> callback) {
        KGSession.post(callback, KGSession.<Boolean>talkFeature());
    }
}
