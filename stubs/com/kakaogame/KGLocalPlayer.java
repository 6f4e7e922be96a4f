// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGLocalPlayer, the signed-in player.
package com.kakaogame;

public class KGLocalPlayer extends KGPlayer {

    KGLocalPlayer(String playerId, KGKakaoProfile profile) {
        super(playerId, profile);
    }

    /** Null when no one is signed in. */
    public static KGLocalPlayer getCurrentPlayer() {
        return KGSession.currentPlayer();
    }

    public String getMemberKey() {
        return getIdpProfile().getMemberKey();
    }
}
