/*
 * Drives a full Login with Amazon connect through NPAccount under Robolectric, then checks the
 * user info NPAccount reports against what the Amazon SDK itself returns. The setup order matters:
 * the manifest meta-data and ANDROID_ID are written before NXPApplicationManager.onCreate, which
 * reads them, and the provider manager is initialized with a live activity before
 * NPAccount.getInstance. Each callback writes into a one-element array, because a lambda can only
 * assign into an effectively final local, and FakeToyServer.await holds the test until that slot
 * is filled.
 */
package kr.co.callalin.android.sns.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToySnsResult;

/**
 * Login with Amazon through NPAccount.snsConnect (NXPAmazon): a user with no token is sent through
 * authorize, the granted token makes Amazon connected for the session, and the user info then carries
 * the Amazon user's id and that token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPAmazonTest {

    @Test
    public void snsConnectAuthorizesTheAmazonUser() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The shadow's internal package info is the one the package manager hands back, so keys
        // put into its meta-data are seen by later meta-data reads during start.
        Bundle metaData = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        metaData.putString("AMAZON_API_KEY", "fo4ApiKey");
        metaData.putString("AMAZON_CLIENT_ID", "amzn1.application-oa2-client.fo4");
        metaData.putString("AMAZON_GAME_ID", "fo4");
        // the device's ANDROID_ID, which the SDK's start (analytics) reads
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        // Must come after the meta-data and ANDROID_ID writes above, or start would run without
        // them.
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        NPAccount account = NPAccount.getInstance(activity);

        NXToyResult[] connected = new NXToyResult[1];
        account.snsConnect(activity, NPAccount.SnsTypeAmazon, result -> connected[0] = result);
        FakeToyServer.await(() -> connected[0] != null);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), connected[0].errorCode);
        // Success alone is not enough: the session must also have recorded Amazon as enabled.
        assertTrue(NXToySessionManager.getInstance().getSnsEnable(NPAccount.SnsTypeAmazon));

        NXToyResult[] info = new NXToyResult[1];
        account.getSnsUserInfo(NPAccount.SnsTypeAmazon, activity, result -> info[0] = result);
        FakeToyServer.await(() -> info[0] != null);
        // Slot 0 takes the Amazon user id and slot 1 the access token, both read back from the SDK
        // as the expected values.
        Object[] amazon = new Object[2];
        User.fetch(activity, new Listener<User, AuthError>() {
            @Override public void onSuccess(User result) { amazon[0] = result.getUserId(); }
            @Override public void onError(AuthError error) { }
        });
        AuthorizationManager.getToken(activity, new Scope[]{ProfileScope.create()}, new Listener<AuthorizeResult, AuthError>() {
            @Override public void onSuccess(AuthorizeResult result) { amazon[1] = result.getAccessToken(); }
            @Override public void onError(AuthError error) { }
        });
        // The slots are read right after the two SDK calls with no wait between; a slot an onError
        // left null makes its assertion compare against null.
        NXToySnsResult userInfo = (NXToySnsResult) info[0];
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), userInfo.errorCode);
        // The reported KEY_ID must equal the Amazon user id, and KEY_ACCESSTOKEN the token
        // getToken returns for the profile scope.
        assertEquals(amazon[0], userInfo.result.get("KEY_ID"));
        assertEquals(amazon[1], userInfo.result.get("KEY_ACCESSTOKEN"));
    }
}
