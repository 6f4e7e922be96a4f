// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGSessionForCustomUI, login and logout for games with their own login screen (see KGSession).
package com.kakaogame;

import android.app.Activity;

public final class KGSessionForCustomUI {

    private KGSessionForCustomUI() {}

    public static void loginKakao(Activity activity, KGKakaoAuthType authType, KGResultCallback<Void> callback) {
        KGSession.login(activity, callback);
    }

    public static void logout(Activity activity, KGResultCallback<Void> callback) {
        KGSession.logout(callback);
    }
}
