// Stand-in for Google Play Games Services v2: Player, the signed-in player (or a score holder).
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {

    String getPlayerId();

    String getDisplayName();

    Uri getIconImageUri();

    Uri getHiResImageUri();
}
