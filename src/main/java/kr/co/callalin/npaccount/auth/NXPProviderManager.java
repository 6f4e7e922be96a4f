/*
 * Keeps one process-wide registry of sign-in provider plugins, keyed by provider code. initialize
 * stores the application context and runs an InitializationTask on the UI thread. That task
 * registers a plugin for each optional SDK whose class can be found, then a fixed set of built-in
 * providers; lookups find nothing until it has run. Some providers are also kept in typed fields
 * for direct access. The finalizer logs out every connected plugin and clears the map, and the
 * environment-based methods choose which OTP provider, if any, wraps a plugin.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.auth.provider.line.NUILineLogin;
import com.callalin.platform.ui.auth.provider.naver.NUINaver;
import com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.apple.NXPAppleSignIn;
import kr.co.callalin.android.sns.beanfun.NUIBeanfun;
import kr.co.callalin.android.sns.amazon.NXPAmazon;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.guest.NXPGuest;
import kr.co.callalin.android.sns.kakao.NXPKakao;
import kr.co.callalin.android.sns.naver.NXPNaverChannel;
import kr.co.callalin.android.sns.nxarena.NUIArena;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.android.sns.nxnj.NXPNexonJapan;
import kr.co.callalin.android.sns.playnow.NXPPlayNow;
import kr.co.callalin.android.sns.twitter.NPTwitter;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.auth.otp.NXPArena2FAProvider;
import kr.co.callalin.toy.android.ui.auth.otp.NXPGoogleAuthenticatorOtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.NXPNexonPlayOtpProvider;
import kr.co.callalin.toy.android.ui.auth.otp.OtpProvider;

/**
 * SNS 이용을 위한 sns 플러그인들을 관리하는 클래스입니다.
 */
public class NXPProviderManager {

    /**
     * Keyed by each plugin's getProviderCode(); a put with a code already present replaces the
     * earlier plugin, so the last registration for a code wins.
     */
    private SparseArray<NPAuthPlugin> providerMap = new SparseArray<>();

    /**
     * facebook 플러그인에 접근 가능합니다.
     */
    private NPFacebook facebookProvider;
    /**
     * These typed references, like facebookProvider above, stay null unless InitializationTask
     * found the matching SDK and the constructor succeeded.
     */
    private NPTwitter twitterProvider;
    private NPGoogleGame googleGameProvider;
    private NXPKakao kakaoProvider;
    private NXPAmazon amazonProvider;

    /**
     * Set by initialize; until then it is null, and both the finalizer's logout calls and
     * getDecoratedAuthPlugin pass it on as it is.
     */
    private Context applicationContext;

    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            // Works on the singleton's map; logout is called with a null listener, so the results
            // of these logouts are not reported back.
            NXPProviderManager providerManager = NXPProviderManager.getInstance();
            SparseArray<NPAuthPlugin> pluginMap = providerManager.providerMap;

            for (int i = 0; i < pluginMap.size(); i++) {
                NPAuthPlugin plugin = pluginMap.valueAt(i);

                if (plugin != null && plugin.isConnected()) {
                    plugin.logout(providerManager.applicationContext, null);
                }
            }

            // Cleared only after the loop, since clearing first would leave nothing to log out;
            // the typed provider fields are not reset here.
            pluginMap.clear();
        }
    };

    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class Singleton {
        private static final NXPProviderManager instance = new NXPProviderManager();
    }

    public static NXPProviderManager getInstance() {
        return Singleton.instance;
    }

    public void initialize(@NonNull Activity activity) {
        applicationContext = activity.getApplicationContext();
        // runOnUiThread runs the task at once when called on the UI thread and otherwise posts it,
        // so from a background thread the map can still be empty when initialize returns.
        activity.runOnUiThread(new InitializationTask(activity));
    }

    @NonNull
    public List<NPAuthPlugin> getAllSNSList() {
        List<NPAuthPlugin> providerList = new ArrayList<>();

        if (facebookProvider != null) {
            providerList.add(facebookProvider);
        }

        if (twitterProvider != null) {
            providerList.add(twitterProvider);
        }

        return providerList;
    }

    @Nullable
    public NPAuthPlugin getProvider(int providerCode) {
        // Returns null for an unregistered code, including every code before the initialization
        // task has run.
        return providerMap.get(providerCode);
    }

    @NonNull
    public NPAuthPlugin getDecoratedAuthPlugin(@NonNull NPAuthPlugin authPlugin) {
        // Example: in JPPC the plugin comes back wrapped with a Google Authenticator OTP provider,
        // while TPA and KRPC share the Nexon Play one; any other environment returns the same
        // plugin unwrapped.
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (environment) {
            case TPA:
            case KRPC:
                return new NXPDecoratedAuthPlugin(applicationContext, authPlugin, new NXPNexonPlayOtpProvider());
            case JPPC:
                return new NXPDecoratedAuthPlugin(applicationContext, authPlugin, new NXPGoogleAuthenticatorOtpProvider());
            case ARENA:
                return new NXPDecoratedAuthPlugin(applicationContext, authPlugin, new NXPArena2FAProvider());
            default:
                return authPlugin;
        }
    }

    @NonNull
    public OtpProvider getOtpProvider() {
        // Same mapping as getDecoratedAuthPlugin, except that the default case still yields a
        // Nexon Play provider; a new instance is created on every call.
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();
        switch (environment) {
            case TPA:
            case KRPC:
                return new NXPNexonPlayOtpProvider();
            case JPPC:
                return new NXPGoogleAuthenticatorOtpProvider();
            case ARENA:
                return new NXPArena2FAProvider();
            default:
                return new NXPNexonPlayOtpProvider();
        }
    }

    @Nullable
    public NPFacebook getFacebookProvider() {
        return facebookProvider;
    }

    @Nullable
    public NPGoogleGame getGoogleGameProvider() {
        return googleGameProvider;
    }

    @Nullable
    public NXPKakao getKakaoProvider() {
        return kakaoProvider;
    }

    @Nullable
    public NPTwitter getTwitterProvider() {
        return twitterProvider;
    }

    /**
     * Null when the Amazon SDK is missing or the app has no Amazon configuration.
     */
    @Nullable
    public NXPAmazon getAmazonProvider() {
        return amazonProvider;
    }

    private class InitializationTask implements Runnable {
        private Activity activity;

        public InitializationTask(@NonNull Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The application context's class loader is used to probe for each optional SDK.
            ClassLoader classLoader = this.activity.getApplicationContext().getClassLoader();
            NPAuthPlugin newProvider;

            try {
                // Class.forName with initialize set to false only checks that the class exists,
                // without running its static initializers; a ClassNotFoundException lands in the
                // catch and skips this provider, as does any exception from the plugin
                // constructor.
                Class.forName("com.facebook.FacebookSdk", false, classLoader);
                newProvider = new NPFacebook(activity);
                facebookProvider = (NPFacebook) newProvider;
                providerMap.put(newProvider.getProviderCode(), newProvider);
            } catch (Exception e) {
                ToyLog.d("Facebook sdk not found :" + e);
            }

            try {
                Class.forName("twitter4j.Twitter", false, classLoader);
                newProvider = new NPTwitter(activity);
                twitterProvider = (NPTwitter) newProvider;
                providerMap.put(newProvider.getProviderCode(), newProvider);
            } catch (Exception e) {
                ToyLog.d("Twitter sdk not found :" + e);
            }

            try {
                Class.forName("com.google.android.gms.games.PlayGamesSdk", false, classLoader);
                newProvider = new NPGoogleGame(activity);
                googleGameProvider = (NPGoogleGame) newProvider;
                providerMap.put(newProvider.getProviderCode(), newProvider);
            }  catch (Exception e) {
                ToyLog.d("PlayGamesSdk not found :" + e);
            }

            try {
                Class.forName("com.google.android.gms.common.api.GoogleApiClient", false, classLoader);
                // Google sign-in is registered only in the map and has no typed field or getter.
                newProvider = new NPGoogleSignIn(activity);
                providerMap.put(newProvider.getProviderCode(), newProvider);
            } catch (Exception e) {
                ToyLog.d("GoogleApiClient not found :" + e);
            }

            try {
                Class.forName("com.navercorp.nid.NaverIdLoginSDK", false, classLoader);
                // Both Naver plugins are built before either is stored, so if the channel
                // constructor throws, neither is registered; the channel is given the login plugin
                // it wraps.
                NUINaver naverProvider = new NUINaver(activity);
                NPAuthPlugin newChannel = new NXPNaverChannel(activity, naverProvider);
                providerMap.put(naverProvider.getProviderCode(), naverProvider);
                providerMap.put(newChannel.getProviderCode(), newChannel);
            } catch (Exception e) {
                ToyLog.d("Naver sdk not found :" + e);
            }

            try {
                Class.forName("com.kakaogame.KGSession", false, classLoader);
                newProvider = new NXPKakao(activity);
                kakaoProvider = (NXPKakao) newProvider;
                providerMap.put(newProvider.getProviderCode(), newProvider);
            } catch (Exception e) {
                ToyLog.d("Kakao sdk not found :" + e);
            }

            try {
                // NXPAmazon throws when the Amazon API key, client ID or game ID is missing.
                Class.forName("com.amazon.identity.auth.device.api.authorization.AuthorizationManager", false, classLoader);
                // If this constructor throws, amazonProvider stays null and the same "sdk not
                // found" line is logged even though the class was present.
                newProvider = new NXPAmazon(activity);
                amazonProvider = (NXPAmazon) newProvider;
                providerMap.put(newProvider.getProviderCode(), newProvider);
            } catch (Exception e) {
                ToyLog.d("Amazon sdk not found :" + e);
            }

            // From here on, providers are created without a presence check or try block, so an
            // exception from any of these constructors ends run early and skips every provider
            // after it.
            newProvider = new NPNexonCom(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NPEmail(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NUIArena(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NXPAppleSignIn(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NXPNexonJapan(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NXPGuest(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NXPPlayNow(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NUIBeanfun(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NUILineLogin(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            newProvider = new NUINexonPlay(activity);
            providerMap.put(newProvider.getProviderCode(), newProvider);

            // Drops the task's reference to the activity once registration is done; the plugins
            // received the activity in their constructors.
            activity = null;
        }
    }

}
