/*
 * Plain holder for one leaderboard score entry. It keeps the formatted rank and score strings
 * alongside their raw numeric values, and its fields are filled and read directly.
 */
package kr.co.callalin.android.sns.google;

/**
 * The player's Play Games leaderboard score as reported in KEY_PLAYER_SCORE.
 */
public class NPGoogleGameLeaderboardScore {
    public String displayRank;
    public String displayScore;
    public long rank;
    public long rawScore;
    public String scoreHolderDisplayName;
    public String scoreTag;
    public long timestampMillis;
    public String scoreHolderHiResImageUrl;
    public String scoreHolderIconImageUrl;
}
