/*
 * Collects activity lifecycle observers and relays the application's activity events to them
 * through a single framework callback. When the class is first initialized, its static block hooks
 * onApplicationCreated into NXPApplicationLifeCycleManager, and that hook later calls
 * registerToApplication on the singleton. registerToApplication installs the relaying callback at
 * most once. Each event is then passed to every observer in the copy-on-write list, in the order
 * the observers were added. Observers can be added or removed at any time, but they only receive
 * events after an application has been registered.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@ExcludeFromDocs
public class NXPActivityLifecycleCallbackManager {
    // region Static Region
    private static NXPActivityLifecycleCallbackManager instance;

    static {
        // Runs once, when the JVM first initializes this class (for example on the first
        // getInstance call), so the application hook exists only if the class is loaded.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPActivityLifecycleCallbackManager::onApplicationCreated);
    }

    /**
     * Calls getInstance here, so the singleton exists before the application is registered to it.
     */
    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPActivityLifecycleCallbackManager.onApplicationCreated, application:" + application);
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(application);
    }

    // endregion

    // region Public Region

    /***
     * NXPActivityLifecycleCallbackManager는 싱글톤 클래스입니다. 이 클래스를 통해 Application.ActivityLifecycleCallbacks 객체를 관리합니다.
     * @return NXPActivityLifecycleCallbackManager의 인스턴스
     */
    public static NXPActivityLifecycleCallbackManager getInstance() {
        // The outer check skips locking once the instance is set. The inner check, made under the
        // class lock, stops two threads that both passed the outer check from each creating an
        // instance.
        if (instance == null) {
            synchronized (NXPActivityLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPActivityLifecycleCallbackManager();
                }
            }
        }
        return instance;
    }

    /***
     * 바인딩할 application의 activity 생명주기 변화를 관찰하도록 설정합니다.
     * @param application 액티비티가 속한 application
     */
    public void registerToApplication(@NonNull Application application) {
        // Returns without touching lifeCycleCallbacks, so a later call with a real application can
        // still register.
        if (application == null) {
            ToyLog.d("In registerToApplication, application param is null.");
            return;
        }

        // lifeCycleCallbacks acts as a once-only flag that nothing in this class resets. Only the
        // first non-null application gets the relay; later calls, even with a different
        // Application, just log.
        if (this.lifeCycleCallbacks == null) {
            this.lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    ToyLog.dd("onActivityCreated(). activity:" + activity);
                    // Iterates a snapshot of the copy-on-write list, so an observer that adds or
                    // removes observers during dispatch causes no ConcurrentModificationException;
                    // such changes apply from the next event.
                    for (Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList) {
                        // The bundle is passed through unchanged and is null when the activity is
                        // not being recreated from saved state.
                        callback.onActivityCreated(activity, bundle);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ToyLog.dd("onActivityStarted(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList) {
                        callback.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ToyLog.dd("onActivityResumed(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList) {
                        callback.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ToyLog.dd("onActivityPaused(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList) {
                        callback.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ToyLog.dd("onActivityStopped(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList) {
                        callback.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    ToyLog.dd("onActivitySaveInstanceState(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList) {
                        callback.onActivitySaveInstanceState(activity, bundle);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ToyLog.dd("onActivityDestroyed(). activity:" + activity);
                    for (Application.ActivityLifecycleCallbacks callback : activityLifecycleObserverList) {
                        callback.onActivityDestroyed(activity);
                    }
                }
            };

            ToyLog.dd("Register ActivityLifeCycle to application.");

            application.registerActivityLifecycleCallbacks(this.lifeCycleCallbacks);
        } else {
            ToyLog.dd("lifecycleCallback is already added.");
        }
    }

    /***
     * 특정 activity 생명주기 변화를 수신할 Observer를 등록합니다.
     * @param callback Observer
     */
    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // contains compares with equals, so registering the same observer twice is ignored and
        // each observer receives each event once.
        if (activityLifecycleObserverList.contains(callback)) {
            ToyLog.dd("Already exist. callback:" + callback);
            return;
        }

        activityLifecycleObserverList.add(callback);
    }


    /***
     * 특정 activity 생명주기 변화를 수신할 Observer를 제거합니다.
     * @param callback Observer
     */
    public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Removing an observer that is not in the list does nothing. A dispatch already in
        // progress still reaches the removed observer, because it iterates its earlier snapshot.
        this.activityLifecycleObserverList.remove(callback);
    }
    // endregion

    // region Private Region

    private NXPActivityLifecycleCallbackManager() {
    }
    // endregion

    // region Variable Region
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;
    /**
     * Each add or remove copies the backing array, which suits rare registration combined with
     * iteration on every lifecycle event.
     */
    private final List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new CopyOnWriteArrayList<>();
    // endregion
}
