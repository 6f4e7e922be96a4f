/*
 * Runs a Play Games sign-in through NPAccount.connectGamePlatform and checks that the result, the
 * platform-enabled flag and the Google game provider's id and name all reflect the signed-in
 * player. The games APP_ID, the device Google account and the ANDROID_ID are set before
 * NXPApplicationManager.onCreate, and the provider manager is initialized with an activity before
 * NPAccount is taken. The callback fills a one-element array that FakeToyServer.await waits on.
 */
package kr.co.callalin.android.sns.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.google.android.gms.games.PlayGames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;

/**
 * Play Games sign-in through NPAccount.connectGamePlatform (NXPGameCenterManager, NPGoogleGame): the
 * signed-in player's id and name become the game platform connection the app then reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPGoogleGameTest {

    @Test
    public void connectGamePlatformSignsInThePlayer() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData.putString("com.google.android.gms.games.APP_ID", "425001234567");
        // The expected name asserted at the end is this account name's part before the '@'.
        shadowOf(AccountManager.get(application)).addAccount(new Account("fo4.player@gmail.example", "com.google"));
        // the device's ANDROID_ID, which the SDK's start (analytics) reads
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        NPAccount account = NPAccount.getInstance(activity);

        NXToyResult[] received = new NXToyResult[1];
        // Assertions run only after await, once the callback has stored its result.
        account.connectGamePlatform(activity, result -> received[0] = result);
        FakeToyServer.await(() -> received[0] != null);

        // The provider is read from the same manager singleton that handled the connect, so its
        // stored id and name are the ones the connect set.
        NPGoogleGame game = NXPProviderManager.getInstance().getGoogleGameProvider();
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0].errorCode);
        assertTrue(account.isEnableGamePlatform());
        // The stored game id must equal the player id the Play Games client reports for the
        // current player.
        assertEquals(PlayGames.getPlayersClient(activity).getCurrentPlayer().getResult().getPlayerId(), game.getGcId());
        assertEquals("fo4.player", game.getName());
    }
}
