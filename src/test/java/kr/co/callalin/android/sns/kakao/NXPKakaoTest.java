/*
 * Signs in through the Kakao provider from NXPProviderManager in two steps: initialize, which must
 * complete before any login, and then login twice. The first login's Bundle is compared with the
 * Kakao SDK's current player and session token; the second must give the same id and token,
 * showing the existing session is reused. The login helper collects the result code and data and
 * fails the test unless the code is success.
 */
package kr.co.callalin.android.sns.kakao;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.callalin.npaccount.auth.NXPProviderManager;

/**
 * Kakao sign-in (NXPKakao from NXPProviderManager, started and logged in as NXPKakaoSocialManager
 * does): the Kakao login becomes the player id, member key and token the listener gets, and a
 * second login reuses the session instead of logging in again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPKakaoTest {

    @Test
    public void aKakaoLoginGivesThePlayerAndALaterLoginReusesIt() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // the device's ANDROID_ID, which the SDK's start (analytics) reads
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        boolean[] started = new boolean[1];
        // The callback only sets a flag; await blocks until it has run, so login never starts
        // before initialize finishes.
        kakao.initialize(activity, (code, message, data) -> started[0] = true);
        FakeToyServer.await(() -> started[0]);

        Bundle first = login(kakao, activity);
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        assertEquals(player.getPlayerId(), first.getString("KEY_ID"));
        assertEquals(player.getMemberKey(), first.getString(NXPKakao.KEY_MEMBER_KEY));
        // The expected values come from the Kakao SDK's own current player and session, read after
        // the first login.
        assertEquals(KGSession.getAccessToken(), first.getString("KEY_ACCESSTOKEN"));

        Bundle again = login(kakao, activity);
        // Matching id and token on the second call show the earlier session was reused rather than
        // replaced.
        assertEquals(first.getString("KEY_ID"), again.getString("KEY_ID"));
        assertEquals(first.getString("KEY_ACCESSTOKEN"), again.getString("KEY_ACCESSTOKEN"));
    }

    private static Bundle login(NXPKakao kakao, Activity activity) throws InterruptedException {
        // Slot 0 holds the result code and slot 1 the data; waiting on the code means the data is
        // written by the same callback.
        Object[] received = new Object[2];
        kakao.login(activity, (code, message, data) -> {
            received[0] = code;
            received[1] = data;
        });
        FakeToyServer.await(() -> received[0] != null);
        // A failed login stops the test here, before the cast of the data.
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), received[0]);
        return (Bundle) received[1];
    }
}
