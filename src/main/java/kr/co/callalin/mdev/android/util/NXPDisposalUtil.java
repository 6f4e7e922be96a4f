/*
 * Wipes the SDK's local state and restarts it in place. resetApplication finds a context, clears
 * the known preference files through clearAllPreferences, and calls disposeToyInstance. That
 * method runs each listed class's static finalizer through reflection. resetApplication then
 * re-runs the application manager's onCreate so the SDK initializes again. The files to clear are
 * the fixed names below plus any names registered under a string-set key in the default
 * preferences.
 */
package kr.co.callalin.mdev.android.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.auth.inappaccount.NXPInAppAccount;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.push.NUIPush;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.work.NXPJobManager;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.inappaccount.NPInAppAccount;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.eve.NXPEvePrefCtl;
import kr.co.callalin.npaccount.promotion.NPPromotionManager;
import kr.co.callalin.npaccount.promotion.NPPromotionPrefCtl;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.security.device.NXPTrustedDevice;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.npaccount.setting.NPOptionManager;

public class NXPDisposalUtil {
    /**
     * Each constant names a SharedPreferences file, and clearAllPreferences clears all twelve
     * together.
     */
    public static final String APP_PREF_NAME = "toy_pref";
    public static final String NEXON_COM_PREF_NAME = "nxinfo";
    public static final String AUTH_PLUGIN_PRE_NAME = "NPSNSPref";
    public static final String PUSH_PREF_NAME = "NotificationData";
    public static final String PUSH_CLASS_PREF_NAME = "RECV_CLASS_NAME";
    public static final String PUSH_GCM_PREF_NAME = "NPAccountGCMPref";
    public static final String PROMOTION_PREF_NAME = "promotion_pref";
    public static final String EVE_PREF_NAME = "eve_pref";
    public static final String STORE_PREF_NAME = "com.callalin.platform.store.internal.preferences.APP_SETTINGS";
    public static final String APPLE_SIGNIN_PREF_NAME = "nxpAppleSignInOAuthPreference";
    public static final String ENCRYPTED_SESSION_PREF_NAME = "encryptedSessionPref";
    public static final String IN_APP_ACCOUNT_PREF_NAME = "encryptedInAppAccountInfoPref";

    public static void clearAllPreferences(@NonNull Context context) {
        // The list is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size, and the addAll below would throw UnsupportedOperationException.
        List<String> preferenceNames = new ArrayList<>(Arrays.asList(APP_PREF_NAME, NEXON_COM_PREF_NAME,
                AUTH_PLUGIN_PRE_NAME, PUSH_PREF_NAME, PUSH_CLASS_PREF_NAME, PUSH_GCM_PREF_NAME,
                PROMOTION_PREF_NAME, EVE_PREF_NAME, STORE_PREF_NAME, APPLE_SIGNIN_PREF_NAME,
                ENCRYPTED_SESSION_PREF_NAME, IN_APP_ACCOUNT_PREF_NAME));

        SharedPreferences nxPlatformPref = PreferenceManager.getDefaultSharedPreferences(context);
        // This string set holds the names of extra preference files registered elsewhere. It is
        // null or empty when none were registered.
        Set<String> nxpPrefNameSet = nxPlatformPref.getStringSet("NXPCommonPrefKeySetName", null);
        if (nxpPrefNameSet != null && !nxpPrefNameSet.isEmpty()) {
            preferenceNames.addAll(nxpPrefNameSet);
            // Only this key is removed from the default preferences, and only after its names are
            // copied into the list. The rest of the default file is left as is.
            nxPlatformPref.edit().remove("NXPCommonPrefKeySetName").apply();
        }

        clearPreferences(context, preferenceNames);
    }

    public static void clearPreferences(@NonNull Context context, @NonNull List<String> preferenceNames) {
        for (String prefName : preferenceNames) {
            // Each file's contents are cleared but the file stays. apply() updates the in-memory
            // copy at once and writes to disk in the background.
            context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public static boolean resetApplication() {
        NXPApplicationManager applicationManager = NXPApplicationManager.getInstance();

        Context context = applicationManager.getApplicationContext();
        // The base context is the fallback when no application context is available.
        if (context == null) {
            context = applicationManager.getBaseContext();
        }

        // Without any context, nothing is cleared or disposed.
        if (context == null) {
            return false;
        }

        clearAllPreferences(context);

        // If any finalizer fails, the preferences are already cleared but onCreate is not re-run,
        // and the method returns false.
        if (!disposeToyInstance()) {
            return false;
        }

        Application application = applicationManager.getApplication();
        // With no application object, the method still returns true but skips re-initialization.
        if (application != null) {
            applicationManager.onCreate(application);
        }

        return true;
    }

    public static boolean disposeToyInstance() {
        // The finalizers run in this array order.
        Class<?>[] classes = {
                NPAccount.class,
                NXToyLocaleManager.class,
                NXBannerManager.class,
                NXBoardManager.class,
                NPOptionManager.class,
                NPPromotionPrefCtl.class,
                NXPEvePrefCtl.class,
                NPActivityResultManager.class,
                NXPJobManager.class,
                NXPProviderManager.class,
                NXPService.class,
                NPPromotionManager.class,
                NUIPush.class,
                NXPTrustedDevice.class,
                Games.class,
                NXPInAppAccount.class,
                NPInAppAccount.class,
                NXToySessionManager.class,
                NXToyCommonPreferenceController.class
        };

        boolean result = true;
        for (Class<?> clazz : classes) {
            try {
                // getDeclaredField searches only the class itself, not its superclasses. A class
                // without its own "finalizer" field throws NoSuchFieldException, which is caught
                // below.
                Field finalizer = clazz.getDeclaredField("finalizer");
                finalizer.setAccessible(true);
                // get(null) reads a static field. A null value makes the next call throw
                // NullPointerException, which is also caught.
                NXPFinalizer instance = ( NXPFinalizer ) finalizer.get(null);
                instance.finalize();
            } catch(Exception e) {
                ToyLog.e("failed to finalize instance of " + clazz.getName() + ". exception : " + e.toString());
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }
}
