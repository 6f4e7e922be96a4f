// Stand-in for Google Play Games Services v2: PlayerStatsClient. Player statistics are computed by the
// games service from the player's history, which is not reachable here: the loaded stats are null, as
// the real client answers when no statistics exist for the player.
package com.google.android.gms.games;

import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayerStatsClient {

    PlayerStatsClient() {}

    public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Sign-in required."));
        }
        return Tasks.forResult(new AnnotatedData<PlayerStats>(null, false));
    }
}
