package com.callalin.core.android;

import android.app.Application;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This is a non-public class. Do not use this class directly.</p>
 */
@ExcludeFromDocs
public class NXPApplicationLifeCycleManager {

    /**
     * Plain ArrayList with no synchronization; registration is expected on the thread that runs
     * Application creation.
     */
    private List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<>();

    private NXPApplicationLifeCycleManager() {
    }

    public static NXPApplicationLifeCycleManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Registers a callback that is invoked when the Application is created.
     * A callback that is already registered is not added again.
     *
     * @param applicationLifecycleCallbacks Application lifecycle callbacks
     */
    public void addApplicationLifecycleCallbacks(@NonNull ApplicationLifecycleCallbacks applicationLifecycleCallbacks) {
        // Duplicates are rejected by equals(), so one callback object is invoked at most once per
        // onCreateApplication.
        if (callbacks.contains(applicationLifecycleCallbacks)) {
            return;
        }
        callbacks.add(applicationLifecycleCallbacks);
    }

    public void removeApplicationLifeCycleCallbacks(@NonNull ApplicationLifecycleCallbacks applicationLifecycleCallbacks) {
        callbacks.remove(applicationLifecycleCallbacks);
    }

    void onCreateApplication(Application application) {
        // Iterates over a copy so a callback may add or remove callbacks during onCreate without a
        // ConcurrentModificationException. Changes take effect only on the next dispatch.
        List<ApplicationLifecycleCallbacks> list = new ArrayList<>(callbacks);
        for (ApplicationLifecycleCallbacks callback : list) {
            ToyLog.dd("onCreateApplication(). Callback class name : " + callback.getClass().getName());
            callback.onCreate(application);
        }
        list.clear();
    }

    private static class Singleton {
        private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();
    }

    public interface ApplicationLifecycleCallbacks {

        /**
         * Called from the Application's onCreate().
         *
         * @param application the Application object
         */
        void onCreate(Application application);

    }

}
