/*
 * Runs Play Games calls through NPAccount after setUp gives the app a Games APP_ID, a Google
 * account, a device id and an initialized provider manager. Each test connects first, then uses
 * the call helper, which hands a listener to an API, waits for its result and returns it.
 * Achievement and leaderboard ids get a nanoTime suffix so records from earlier runs in the
 * process do not mix in. Screens are checked through the started intents and finished with
 * onActivityResult, which also maps Games result codes onto SDK error codes.
 */
package kr.co.callalin.npaccount.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Play Games through NPAccount (NXPGameCenterManager over NPGoogleGame) for a signed-in player:
 * achievements unlocked, incremented and stepped are what loadAchievementData lists; a submitted
 * best score is what loadCurrentPlayerLeaderboardScore reads back and the leaderboard and
 * achievement screens are the library's intents; player stats, disconnect and logout answer as
 * Games v2 does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPGameCenterManagerTest {

    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The Games APP_ID meta-data is written straight into the package info the platform reads.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putString("com.google.android.gms.games.APP_ID", "425001234567");
        shadowOf(AccountManager.get(application)).addAccount(new Account("fo4.keeper@gmail.example", "com.google"));
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider manager is initialized with the activity before NPAccount is fetched.
        NXPProviderManager.getInstance().initialize(activity);
        account = NPAccount.getInstance(activity);
    }

    @Test
    public void achievementsUnlockedAndAdvancedAreListedByLoadAchievementData() throws Exception {
        // Before connectGamePlatform, an immediate unlock is refused with GOOGLE_NOT_CONNECTED.
        assertEquals(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),
                call(l -> account.unlockAchievementImmediate(activity, "ach_first_goal", l)).errorCode);
        connect();
        String run = "_" + System.nanoTime();   // the stand-in keeps achievements for the process

        NXToyResult unlocked = call(l -> account.unlockAchievementImmediate(activity, "ach_first_goal" + run, l));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), unlocked.errorCode);
        assertEquals(NXToyRequestTag.UnlockAchievementImmediate.getValue(), unlocked.requestTag);
        // The non-immediate calls take no listener; their effect is checked only through
        // loadAchievementData below.
        account.unlockAchievement(activity, "ach_clean_sheet" + run);
        // Incrementing by 3 here and by 2 on the next line adds up, giving the currentSteps of 5
        // checked below.
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), call(l -> account.incrementAchievementImmediate(activity, "ach_goals" + run, 3, l)).errorCode);
        account.incrementAchievement(activity, "ach_goals" + run, 2);
        // Setting steps is absolute, so the two boards read back exactly 10 and 4.
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), call(l -> account.setStepsAchievementImmediate(activity, "ach_matches" + run, 10, l)).errorCode);
        account.setStepsAchievement(activity, "ach_wins" + run, 4);

        NXToyAchievementsResult loaded = (NXToyAchievementsResult) call(l -> account.loadAchievementData(activity, true, l));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), loaded.errorCode);
        assertEquals(NXToyRequestTag.LoadAchievementData.getValue(), loaded.requestTag);
        // Results are indexed by id, so the asserts do not depend on the order of the list.
        Map<String, NXToyAchievementsResult.ResultSet.Achievement> byId = new HashMap<>();
        for (NXToyAchievementsResult.ResultSet.Achievement achievement : loaded.result.achievements) {
            byId.put(achievement.achievementID, achievement);
        }
        assertEquals(0, byId.get("ach_first_goal" + run).state);   // Achievement.STATE_UNLOCKED
        assertEquals(0, byId.get("ach_clean_sheet" + run).state);
        assertEquals(5, byId.get("ach_goals" + run).currentSteps);
        assertEquals(1, byId.get("ach_goals" + run).type);         // Achievement.TYPE_INCREMENTAL
        assertEquals(10, byId.get("ach_matches" + run).currentSteps);
        assertEquals(4, byId.get("ach_wins" + run).currentSteps);
    }

    @Test
    public void aSubmittedBestScoreIsReadBackAndTheScreensAreTheLibrarysIntents() throws Exception {
        connect();
        String board = "lb_season_points_" + System.nanoTime();

        NXToyResult submitted = call(l -> account.submitScoreImmediate(activity, board, 1250, l));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), submitted.errorCode);
        assertEquals(NXToyRequestTag.SubmitScoreImmediate.getValue(), submitted.requestTag);
        account.submitScore(activity, board, 900);   // lower: the best stays

        NXToyLeaderboardScoreResult loaded = (NXToyLeaderboardScoreResult) call(l -> account.loadCurrentPlayerLeaderboardScore(activity, board, 2, 0, l));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), loaded.errorCode);
        assertEquals(NXToyRequestTag.LoadCurrentPlayerScore.getValue(), loaded.requestTag);
        // Of the two submissions, 1250 and 900, the higher one is kept.
        assertEquals(1250, loaded.result.score.rawScore);
        assertEquals("1250", loaded.result.score.displayScore);
        // The only score on this fresh board ranks first.
        assertEquals(1, loaded.result.score.rank);
        assertEquals("fo4.keeper", loaded.result.score.scoreHolderDisplayName);

        ShadowActivity shadow = shadowOf(activity);
        NXToyResult[] shownBoard = new NXToyResult[1];
        // The callback waits for onActivityResult and is not delivered when the screen starts.
        account.showLeaderBoard(activity, board, result -> shownBoard[0] = result);
        // The screen is started asynchronously, so the test polls for the started intent before
        // taking it.
        FakeToyServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult shown = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shown.intent.getAction());
        assertEquals(board, shown.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertEquals(NPGoogleGame.REQUEST_LEADERBOARD, shown.requestCode);
        // A cancelled screen still reports SUCCESS with the GameServiceScreen tag.
        account.onActivityResult(activity, shown.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), shownBoard[0].errorCode);
        assertEquals(NXToyRequestTag.GameServiceScreen.getValue(), shownBoard[0].requestTag);

        NXToyResult[] achievements = new NXToyResult[1];
        account.showAchievement(activity, result -> achievements[0] = result);
        FakeToyServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
        shown = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.intent.getAction());
        assertEquals(NPGoogleGame.REQUEST_ACHIEVEMENTS, shown.requestCode);
        // a Games error code (10001 and up) from the screen comes back mapped
        account.onActivityResult(activity, shown.requestCode, NPGoogleGame.CODE_GOOGLEGAME_SIGN_IN_FAILED, new Intent());
        assertEquals(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), achievements[0].errorCode);
    }

    @Test
    public void playerStatsDisconnectAndLogoutAnswerAsGamesV2Does() throws Exception {
        connect();

        // The true argument asks for a forced reload; stats still come back as
        // GOOGLE_PLAYER_STATS_NULL.
        NXToyResult stats = call(l -> account.getPlayerStats(true, l));
        assertEquals(NXToyErrorCode.GOOGLE_PLAYER_STATS_NULL.getCode(), stats.errorCode);
        assertEquals(NXToyRequestTag.GetPlayerStats.getValue(), stats.requestTag);

        // The expected text is read through the locale manager from the same string resource the
        // SDK uses.
        String notSupported = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_not_supported_since_gpg_v2);
        NXToyResult disconnected = call(l -> account.disconnectGamePlatform(activity, l));
        // Disconnect and logout both answer with 90200 and the not-supported text.
        assertEquals(90200, disconnected.errorCode);
        assertEquals(notSupported, disconnected.errorText);
        assertEquals(NXToyRequestTag.DisconnectGamePlatform.getValue(), disconnected.requestTag);
        NXToyResult loggedOut = call(l -> account.logoutGamePlatform(l));
        assertEquals(90200, loggedOut.errorCode);
        assertEquals(NXToyRequestTag.LogoutGamePlatform.getValue(), loggedOut.requestTag);
        // Games v2 has no sign-out: the player stays connected
        assertTrue(account.isEnableGamePlatform());
    }

    /**
     * Fails the test at once if the connection does not succeed, so the later asserts never run
     * unconnected.
     */
    private void connect() throws Exception {
        NXToyResult connected = call(l -> account.connectGamePlatform(activity, l));
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), connected.errorCode);
    }

    /**
     * Works for both synchronous and asynchronous callbacks: the listener stores the result, await
     * polls for it, and the not-null assert fails if it never arrives.
     */
    private static NXToyResult call(Consumer<NPListener> call) throws InterruptedException {
        NXToyResult[] received = new NXToyResult[1];
        call.accept(result -> received[0] = result);
        FakeToyServer.await(() -> received[0] != null);
        assertNotNull(received[0]);
        return received[0];
    }
}
