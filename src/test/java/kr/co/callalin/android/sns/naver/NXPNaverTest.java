/*
 * Signs in with NXPNaver on the Naver login SDK and checks the authentication info it yields: the
 * Naver login type, the user id from the profile API, and the access token with a "Bearer " prefix
 * as the password. The OAuth client meta-data and ANDROID_ID are set before
 * NXPApplicationManager.onCreate, which reads them. The expected token and id are fetched
 * afterwards from the same OAuthLogin singleton the sign-in used.
 */
package kr.co.callalin.android.sns.naver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.nhn.android.naverlogin.OAuthLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Naver sign-in over the Naver login SDK v4 (NXPNaver): the login's token and the user id from the
 * profile API become the Naver authentication info, the token with its "Bearer " prefix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPNaverTest {

    @Test
    public void aNaverLoginSignsInTheProfilesUserWithTheBearerToken() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        metaData.putString("NAVER_OAUTH_CLIENT_ID", "fo4NaverClient");
        metaData.putString("NAVER_OAUTH_CLIENT_SECRET", "secret");
        metaData.putString("NAVER_OAUTH_CLIENT_NAME", "FC Lounge");
        // the device's ANDROID_ID, which the SDK's start (analytics) reads
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The slot holds either the info or the error; if the error arrives, the cast below throws
        // and the test fails there.
        Object[] received = new Object[1];
        new NXPNaver(activity).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override public void onSuccess(NXPProviderAuthenticationInfo info) { received[0] = info; }
            @Override public void onFailure(NXPAuthError error) { received[0] = error; }
        });
        FakeToyServer.await(() -> received[0] != null);

        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) received[0];
        String token = OAuthLogin.getInstance().getAccessToken(activity);
        // The profile response nests the user id under "response", which is where the expected id
        // is read from.
        String profile = OAuthLogin.getInstance().requestApi(activity, token, "https://openapi.naver.com/v1/nid/me");
        assertEquals(NXToyLoginType.LoginTypeNaver.getValue(), info.getLoginType());
        assertEquals(new JSONObject(profile).getJSONObject("response").getString("id"), info.getId());
        // Guards that the id is the profile's, not the fixed channel-login placeholder.
        assertNotEquals("NAVER_CHANNEL_LOGIN", info.getId());
        // The password is the token with the prefix, e.g. token "abc" gives "Bearer abc".
        assertEquals("Bearer " + token, new String(info.getPasswordChars()));
    }
}
