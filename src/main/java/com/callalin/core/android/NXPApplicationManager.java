/*
 * Receives the Application's attach and create calls and turns them into SDK startup. During
 * attach it keeps a weak reference to the base context, sets up logging, requires a livestream
 * class to be present, and preloads a fixed list of optional classes. onCreate keeps a weak
 * reference to the Application, initializes preferences, the config manager, common preferences
 * and the session manager in that order, and then runs the registered lifecycle callbacks. As an
 * NXPContextInterface it returns those weakly held contexts, which are null until set or once
 * collected.
 */
package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

@ExcludeFromDocs
public class NXPApplicationManager implements NXPContextInterface {
    /**
     * Weak references keep the singleton from pinning the Application or its base context. For
     * that reason both getters below can return null.
     */
    private WeakReference<Application> weakApplication;
    private WeakReference<Context> weakBaseContext;
    private NXPApplicationManager() {
    }

    public static NXPApplicationManager getInstance() {
        return Singleton.instance;
    }

    public void onAttachBaseContext(@NonNull Application application) {
        // Passing a null base context leaves any previously stored base context in place.
        onAttachBaseContext(application, null);
    }

    public void onAttachBaseContext(@NonNull Application application, @Nullable Context baseContext) {
        ToyLog.d("onAttachBaseContext(). baseContext: " + baseContext);

        if (baseContext != null) {
            this.weakBaseContext = new WeakReference<>(baseContext);
        }

        ToyLog.setupLogcatLogger(application.getPackageManager());

        // A missing livestream class is fatal: it is logged and rethrown as a RuntimeException,
        // which aborts attach before loadClasses runs.
        try {
            checkInfaceLibrary();
        } catch (Throwable throwable) {
            ToyLog.e("Failed load inface library. " + throwable.getMessage());
            throw new RuntimeException(throwable);
        }

        loadClasses();
    }

    public void onCreate(@NonNull Application application) {
        ToyLog.d("application onCreate()");

        // The reference is replaced only for a different Application instance, and the old
        // reference is cleared first. A repeated call with the same instance keeps the existing
        // reference.
        if (weakApplication == null || weakApplication.get() != application) {
            if (weakApplication != null) {
                weakApplication.clear();
            }
            weakApplication = new WeakReference<>(application);
        }
        // Initialization runs before the lifecycle callbacks, so callbacks can rely on
        // preferences, config and session managers being ready.
        initialize(application);
        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setupLogcatLogger(application.getPackageManager());
        NXPApplicationLifeCycleManager.getInstance().onCreateApplication(application);
    }

    private void initialize(Application application) {
        Context context = application.getApplicationContext();

        // do initialize objects
        NXPToyApplicationPreferences.getInstance().initialize(context);

        // This must follow the preferences initialization, because the config manager reads a
        // persisted config from preferences. Passing this makes the default config read its values
        // through this manager's contexts.
        NXPApplicationConfigManager.getInstance().initialize(this);

        NXToyCommonPreferenceController.getInstance().initialize(context);
        NXToySessionManager.getInstance().initialize(context);
    }

    // Loads optional modules if they are present; missing ones are only logged.
    private void loadClasses() {
        List<String> classNames = Arrays.asList(
                "com.callalin.platform.test_support.NXPTestHelper",
                "com.callalin.platform.ui.GameScaleSDKInitializer",
                "kr.co.callalin.npaccount.stats.NPNXLogForMTK",
                "com.callalin.platform.stat.NXLog",
                "com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys",
                NXPActivityLifecycleCallbackManager.class.getName(),
                NXPProcessLifecycleCallbackManager.class.getName(),
                "com.callalin.platform.nxads.NXAdsWrapper",
                "kr.co.callalin.npaccount.security.NXPNgsm",
                "com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor"
        );

        for (String className : classNames) {
            try {
                // The one-argument Class.forName initializes the class, so its static initializers
                // run here. Only Exception is caught, so an Error such as
                // ExceptionInInitializerError still propagates.
                Class.forName(className);
            } catch (Exception e) {
                ToyLog.d("failed loadClasses. className:" + className + ", exceptionMessage:" + e.getMessage());
            }
        }
    }

    private void checkInfaceLibrary() throws Throwable {
        try {
            // The false argument checks only that the class exists, without running its static
            // initializers. Any failure is wrapped so that the caller's catch rethrows it.
            Class.forName("com.callalin.platform.inface.livestream.NXPLivestreamAndroid", false, getClass().getClassLoader());
        } catch (Exception e) {
            throw new Throwable(e);
        }
    }

    @Nullable
    public Application getApplication() {
        if (weakApplication == null) {
            ToyLog.dd("weakApplication is null in getApplication()");
            return null;
        }
        return weakApplication.get();
    }

    @Nullable
    @Override
    public Context getApplicationContext() {
        // Null before onCreate has run or after the Application has been collected.
        Application application = getApplication();
        if (application == null) {
            ToyLog.dd("application is null in getApplicationContext()");
            return null;
        }

        Context applicationContext = application.getApplicationContext();
        if (applicationContext == null) {
            ToyLog.dd("applicationContext is null in getApplicationContext()");
        }
        return applicationContext;
    }

    @Nullable
    @Override
    public Context getBaseContext() {
        // Null when only the one-argument onAttachBaseContext was called or the context has been
        // collected.
        ToyLog.dd("getBaseContext()");
        if (weakBaseContext == null) {
            ToyLog.dd("baseContext is null in getBaseContext()");
            return null;
        }
        Context baseContext = weakBaseContext.get();
        if (baseContext == null) {
            ToyLog.dd("baseContext is null in getBaseContext()");
        }
        return baseContext;
    }

    private static class Singleton {
        private static final NXPApplicationManager instance = new NXPApplicationManager();
    }

}
