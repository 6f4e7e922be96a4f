// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no
// registry here serves: PlayGames, the factory of the games clients. There is no games service on this
// host; the player who signs in is the device's user (its first Google account, else the app's own
// games id), and achievements, scores and sign-in live in this process and the stand-in's preferences.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class PlayGames {

    private static final String PREFS = "play_games_stand_in";
    private static final String KEY_SIGNED_IN = "signed_in";

    private static Context appContext;

    private PlayGames() {}

    static synchronized void initialize(Context context) {
        appContext = context;
    }

    private static synchronized Context context(Activity activity) {
        if (appContext == null && activity != null) {
            appContext = activity.getApplicationContext();
        }
        if (appContext == null) {
            throw new IllegalStateException("PlayGamesSdk.initialize() has not been called.");
        }
        return appContext;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        context(activity);
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        context(activity);
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        context(activity);
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        context(activity);
        return new LeaderboardsClient();
    }

    public static PlayerStatsClient getPlayerStatsClient(Activity activity) {
        context(activity);
        return new PlayerStatsClient();
    }

    private static SharedPreferences prefs() {
        return context(null).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static boolean isSignedIn() {
        return prefs().getBoolean(KEY_SIGNED_IN, false);
    }

    static void setSignedIn(boolean signedIn) {
        prefs().edit().putBoolean(KEY_SIGNED_IN, signedIn).apply();
    }

    /**
     * The signed-in player: the device's first Google account when there is one (its name before '@'
     * is the display name), else the app's games id from the manifest; the player id is a stable
     * digest of that seed.
     */
    static Player currentPlayer() {
        Context context = context(null);
        String seed = null;
        String displayName = null;
        try {
            // The device's first Google account stands in for the player that the library gets
            // from the games service, and its name before '@' becomes the display name.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            if (accounts.length > 0) {
                seed = accounts[0].name;
                int at = seed.indexOf('@');
                displayName = at > 0 ? seed.substring(0, at) : seed;
            }
        } catch (SecurityException ignored) {
            // accounts not readable: fall back to the app's games id
        }
        if (seed == null) {
            seed = context.getPackageName() + ":" + gamesAppId(context);
        }
        // The id is g followed by the first 20 decimal digits of the seed's SHA-256 hash. The same
        // account, or the same package and app id, therefore gives the same id on every start.
        String playerId = "g" + digits(seed, 20);
        return new StandInPlayer(playerId, displayName != null ? displayName : playerId);
    }

    private static String gamesAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object appId = metaData == null ? null : metaData.get("com.google.android.gms.games.APP_ID");
            return appId == null ? "" : String.valueOf(appId);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String digits(String seed, int count) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            String number = new BigInteger(1, hash).toString(10);
            return number.substring(0, count);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final class StandInPlayer implements Player {
        private final String playerId;
        private final String displayName;

        StandInPlayer(String playerId, String displayName) {
            this.playerId = playerId;
            this.displayName = displayName;
        }

        @Override
        public String getPlayerId() {
            return playerId;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        /** No profile images on this host. */
        @Override
        public Uri getIconImageUri() {
            return null;
        }

        @Override
        public Uri getHiResImageUri() {
            return null;
        }
    }
}
