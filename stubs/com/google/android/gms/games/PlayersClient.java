// Stand-in for Google Play Games Services v2: PlayersClient.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    PlayersClient() {}

    /** Fails like the real client when no player is signed in. */
    public Task<Player> getCurrentPlayer() {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Sign-in required: no player is signed in."));
        }
        return Tasks.forResult(PlayGames.currentPlayer());
    }
}
