// Stand-in for Google Play Games Services v2: stats.PlayerStats (the getters the project reads).
package com.google.android.gms.games.stats;

public interface PlayerStats {

    float getAverageSessionLength();

    int getDaysSinceLastPlayed();

    int getNumberOfPurchases();

    int getNumberOfSessions();

    float getSessionPercentile();

    float getSpendPercentile();
}
