// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGIdpProfile, the signed-in player's identity-provider profile.
package com.kakaogame;

public class KGIdpProfile {

    private final String memberKey;

    KGIdpProfile(String memberKey) {
        this.memberKey = memberKey;
    }

    public String getMemberKey() {
        return memberKey;
    }

    /** Reloads the local player's profile; fails when no one is signed in. */
    public static void refreshLocalIdpProfile(KGResultCallback<KGIdpProfile> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        if (player == null) {
            KGSession.post(callback, KGResult.<KGIdpProfile>failure(401, "Not logged in."));
        } else {
            KGSession.post(callback, KGResult.success(player.getIdpProfile()));
        }
    }
}
