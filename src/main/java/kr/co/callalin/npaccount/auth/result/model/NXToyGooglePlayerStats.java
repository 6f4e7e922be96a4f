/*
 * A plain holder of player statistics, with probabilities, percentiles, averages and spend kept as
 * floats and counts and days as ints, and it does not extend NXClassInfo.
 */
package kr.co.callalin.npaccount.auth.result.model;

public class NXToyGooglePlayerStats {
    public float averageSessionLength ;
    public float churnProbability ;
    public int daysSinceLastPlayed ;
    public float highSpenderProbability ;
    public int numberOfPurchases ;
    public int numberOfSessions ;
    public float sessionPercentile ;
    public float spendPercentile ;
    public float spendProbability ;
    public float totalSpendNext28Days ;
}
