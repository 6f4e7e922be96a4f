// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGKakaoInvitation. Invitations go through KakaoTalk, which this host lacks (see KGSession).
package com.kakaogame;

import java.util.Map;

public final class KGKakaoInvitation {

    private KGKakaoInvitation() {}

    public static void loadInvitableFriendProfiles(int eventId, int offset, int limit,
                                                   KGResultCallback<KGKakaoProfile.KGKakaoFriendsResponse> callback) {
        KGSession.post(callback, KGSession.<KGKakaoProfile.KGKakaoFriendsResponse>talkFeature());
    }

    public static void sendInviteMessage(int eventId, KGKakaoProfile profile, String appUrl,
                                         Map<String, String> customData, KGResultCallback<Void> callback) {
        KGSession.post(callback, KGSession.<Void>talkFeature());
    }
}
