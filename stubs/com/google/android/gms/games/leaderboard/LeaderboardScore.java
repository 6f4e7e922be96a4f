// Stand-in for Google Play Games Services v2: leaderboard.LeaderboardScore.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {

    private final Player scoreHolder;
    private final long rank;
    private final long rawScore;
    private final long timestampMillis;

    public LeaderboardScore(Player scoreHolder, long rank, long rawScore, long timestampMillis) {
        this.scoreHolder = scoreHolder;
        this.rank = rank;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public String getDisplayScore() {
        // This gives the raw score as plain digits, where the library formats it in the score
        // format set for the leaderboard.
        return String.valueOf(rawScore);
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }

    /** Scores are submitted without tags here. */
    public String getScoreTag() {
        return null;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }
}
