/*
 * Builds sign-in and sign-out requests directly and checks what they would send: endpoint path,
 * HTTP method, expected result class, the npsn header, token and encryption type. No network is
 * involved. The last test converts an internal user-info result into the public one and shows that
 * penalty info survives only with one error code. setUp registers a device ID and starts the
 * application manager before every test, because the requests are built against the initialized
 * SDK.
 */
package kr.co.callalin.npaccount.auth;

import android.provider.Settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;

/**
 * What the sign-in and sign-out requests send, and how server answers become the results the game
 * sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXToyAuthRequestTest {

    @Before
    public void setUp() {
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        // Runs on every test; request constructors read configuration that this start-up loads.
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInRequestGoesToSignInWithTheCredentialHeader() {
        // The first credential argument is the value later found in the npsn header, and the
        // second is the token.
        NXPAuthRequestCredential credential = new NXPAuthRequestCredential("77", "token");
        NXToySignInRequest request = new NXToySignInRequest(credential, "user@mail.example", "secret".toCharArray(),
                "uuid-1", "uuid-2", NXToyLoginType.LoginTypeEmail.getValue(),
                new NXToySignInRequestOptionalBody("user@mail.example"));

        // Only the path suffix is checked, because the host comes from the configured server and
        // may vary.
        assertTrue(request.getHttpURL().endsWith("/sdk/signIn.nx"));
        assertEquals(NXToyRequestMethod.POST, request.getMethod());
        assertEquals(ToyLoginResult.class, request.getResultClass());
        assertEquals("77", request.getMessageHeader().get("npsn"));
    }

    @Test
    public void logoutRequestSignsOutTheGivenCredential() {
        // The logout request takes its token from the given credential, not from any session, so
        // "cached-token" must come back from getNpToken.
        NXToyLogoutSVCRequest request = new NXToyLogoutSVCRequest(new NXPAuthRequestCredential("42", "cached-token"));

        assertTrue(request.getHttpURL().endsWith("/sdk/logoutSVC.nx"));
        assertEquals("42", request.getMessageHeader().get("npsn"));
        assertEquals("cached-token", request.getNpToken());
        // The logout body is encrypted with the NPSN crypto type.
        assertEquals(NXToyCryptoType.NPSN, request.getEncryptType());
    }

    @Test
    public void penaltyInfoReachesTheGameOnlyWithTheCommonBlockError() {
        // The same penalty info (type 3, used only as a marker to see it copied) is set on two
        // results. With NsrrsCommonBlock it reaches the converted result. With AuthBannedUser it
        // is dropped to null.
        ToyUserInfoResult blocked = new ToyUserInfoResult(AuthErrorCode.NsrrsCommonBlock.value, "blocked");
        blocked.result.nsrrsPenaltyInfo = new NsrrsPenaltyInfo();
        blocked.result.nsrrsPenaltyInfo.type = 3;
        NXToyUserInfoResult converted = blocked.convertToUserInfoResult();
        assertEquals(AuthErrorCode.NsrrsCommonBlock.value, converted.errorCode);
        assertEquals(3, converted.result.nsrrsPenaltyInfo.type);

        ToyUserInfoResult other = new ToyUserInfoResult(AuthErrorCode.AuthBannedUser.value, "banned");
        other.result.nsrrsPenaltyInfo = new NsrrsPenaltyInfo();
        other.result.nsrrsPenaltyInfo.type = 3;
        assertNull(other.convertToUserInfoResult().result.nsrrsPenaltyInfo);
    }
}
