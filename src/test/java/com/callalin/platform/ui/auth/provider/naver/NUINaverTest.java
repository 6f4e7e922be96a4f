/*
 * Checks that the provider registered for the Naver login type signs in through the Naver login
 * SDK and returns authentication info built from that login. The test writes Naver client metadata
 * and an ANDROID_ID, starts the application manager, rebuilds the providers from a new activity,
 * then calls signIn and waits for either listener callback. It loads the profile again through
 * NidOAuthLogin to get the id to compare. Finally it checks the login type, the id, the password
 * chars (the SDK's access token behind the Bearer prefix) and that the provider reports itself
 * connected.
 */
package com.callalin.platform.ui.auth.provider.naver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.NXPProviderManager;

/**
 * Naver sign-in over the Naver login SDK v5 (NUINaver, the provider NXPProviderManager registers
 * for Naver): the login and the profile it loads become the Naver authentication info, the token
 * with its "Bearer " prefix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUINaverTest {

    @Test
    public void aNaverLoginSignsInTheProfilesUserWithTheBearerToken() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The metadata is written into the app's package info before initialize runs, so the
        // providers are built with a Naver client.
        Bundle metaData = shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData;
        metaData.putString("NAVER_OAUTH_CLIENT_ID", "fo4NaverClient");
        metaData.putString("NAVER_OAUTH_CLIENT_SECRET", "secret");
        metaData.putString("NAVER_OAUTH_CLIENT_NAME", "FC Lounge");
        // the device's ANDROID_ID, which the SDK's start (analytics) reads
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NXPProviderManager.getInstance().initialize(activity);
        // The provider comes back as an NPAuthPlugin and is cast to NXPSignIn below to start the
        // sign-in.
        NPAuthPlugin naver = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNaver.getValue());

        // A one-slot array lets the anonymous listener hand its result out. Success info and
        // errors both land here, so the wait ends on a failure too, and the cast further down then
        // throws.
        Object[] received = new Object[1];
        ((NXPSignIn) naver).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override public void onSuccess(NXPProviderAuthenticationInfo info) { received[0] = info; }
            @Override public void onFailure(NXPAuthError error) { received[0] = error; }
        });
        FakeToyServer.await(() -> received[0] != null);

        NidProfileResponse[] profile = new NidProfileResponse[1];
        // A second profile call on the same SDK supplies the id that the provider's info is
        // compared against.
        new NidOAuthLogin().callProfileApi(new NidProfileCallback<NidProfileResponse>() {
            @Override public void onSuccess(NidProfileResponse result) { profile[0] = result; }
            // Failures are ignored, so this wait ends only when a profile arrives.
            @Override public void onFailure(int httpStatus, String message) { }
            @Override public void onError(int errorCode, String message) { }
        });
        FakeToyServer.await(() -> profile[0] != null);

        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) received[0];
        assertEquals(NXToyLoginType.LoginTypeNaver.getValue(), info.getLoginType());
        assertEquals(profile[0].getProfile().getId(), info.getId());
        // The password chars hold the prefixed token; they are turned into a String only for the
        // comparison.
        assertEquals("Bearer " + NaverIdLoginSDK.INSTANCE.getAccessToken(), new String(info.getPasswordChars()));
        assertTrue(naver.isConnected());
    }
}
