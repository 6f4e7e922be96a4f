// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGPlayer.
package com.kakaogame;

import java.util.List;

public class KGPlayer {

    private final String playerId;
    private final KGIdpProfile idpProfile;

    KGPlayer(String playerId, KGIdpProfile idpProfile) {
        this.playerId = playerId;
        this.idpProfile = idpProfile;
    }

    public String getPlayerId() {
        return playerId;
    }

    public KGIdpProfile getIdpProfile() {
        return idpProfile;
    }

    /** Friends come from KakaoTalk, which this host lacks: the answer is "not a KakaoTalk user". */
    public static void loadFriendPlayers(KGResultCallback<List<KGPlayer>> callback) {
        KGSession.post(callback, KGSession.<List<KGPlayer>>talkFeature());
    }
}
