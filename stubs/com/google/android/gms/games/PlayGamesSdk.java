// Stand-in for Google Play Games Services v2 (com.google.android.gms:play-services-games-v2), which no
// registry here serves: PlayGamesSdk, the SDK's entry point that must run before any PlayGames client.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    private PlayGamesSdk() {}

    /** Keeps the application context; the clients read their state through it. */
    public static void initialize(Context context) {
        PlayGames.initialize(context.getApplicationContext());
    }
}
