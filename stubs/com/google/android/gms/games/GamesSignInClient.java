// Stand-in for Google Play Games Services v2: GamesSignInClient. The signed-in state is kept in the
// stand-in's own preferences, so a user who signed in once is authenticated again on the next start,
// as the automatic sign-in of the real service does.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {

    GamesSignInClient() {}

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.isSignedIn()));
    }

    /** The interactive sign-in: the device's user signs in (see PlayGames.currentPlayer). */
    public Task<AuthenticationResult> signIn() {
        // This always succeeds with no UI; the library's interactive sign-in can be cancelled or
        // fail.
        PlayGames.setSignedIn(true);
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
