/*
 * Plain holder for one player's statistics. Its fields are public and unchecked, so unset values
 * stay at zero.
 */
package kr.co.callalin.android.sns.google;

/**
 * The signed-in player's Play Games statistics as reported in KEY_PLAYER_STATS.
 */
public class NPGooglePlayerStats {
    public float averageSessionLength;
    public int daysSinceLastPlayed;
    public int numberOfPurchases;
    public int numberOfSessions;
    public float sessionPercentile;
    public float spendPercentile;
}
