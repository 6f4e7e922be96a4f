// Stand-in for Google Play Games Services v2: LeaderboardsClient. No leaderboard service is reachable
// here: the client keeps the signed-in player's best submitted score per leaderboard in this process
// (higher is better), so the player ranks first among the scores it knows.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    private static final Map<String, LeaderboardScore> BEST = new HashMap<>();

    LeaderboardsClient() {}

    public void submitScore(String leaderboardId, long score) {
        submitScoreImmediate(leaderboardId, score);
    }

    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Sign-in required."));
        }
        synchronized (BEST) {
            LeaderboardScore old = BEST.get(leaderboardId);
            if (old == null || score > old.getRawScore()) {
                BEST.put(leaderboardId, new LeaderboardScore(PlayGames.currentPlayer(), 1, score, System.currentTimeMillis()));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    /** The score is null when the player has none on that leaderboard. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        // span and leaderboardCollection are ignored, so one best score answers for every time
        // span and collection; the library keeps daily, weekly and all-time scores apart.
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Sign-in required."));
        }
        synchronized (BEST) {
            return Tasks.forResult(new AnnotatedData<>(BEST.get(leaderboardId), false));
        }
    }
}
