/*
 * Forwards the app's foreground and background changes to registered NXPProcessLifecycleObserver
 * instances as onResume and onPause. The static initializer registers onApplicationCreated with
 * NXPApplicationLifeCycleManager, and that callback builds the singleton. The constructor reads
 * the Unity and Unreal classes from NXPEngine and chooses one event source. If both classes are
 * null, it uses the process lifecycle's ON_START and ON_STOP. Otherwise it uses resume and pause
 * of activities that NXPEngine recognizes as Unity or Unreal activities. Both sources notify the
 * same observer list.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.android.NXPEngine;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ProcessLifecycleOwner 를 이용하여 구현을 대신하는 클래스
 * Unity/Unreal Activity 가 존재하지 않는 게임일 경우, ProcessLifecycleOwner의 ON_START, ON_STOP 시 onResume, onPause 콜백을 날려줌
 * Unity/Unreal Activity 가 존재하는 게임일 경우, onResume, onPause 호출 시 Unity/Unreal Activity 인지 체크하여 콜백을 날려줌
 * */
@ExcludeFromDocs
public class NXPProcessLifecycleCallbackManager {
    static {
        // Runs once, when the class is loaded, so the callback is registered only after something
        // first touches this class.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPProcessLifecycleCallbackManager::onApplicationCreated);
    }

    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPProcessLifecycleCallbackManager.onApplicationCreated, application:" + application);
        // Called only for its side effect, because building the instance is what registers the
        // lifecycle listener.
        getInstance();
    }

    private static NXPProcessLifecycleCallbackManager instance;

    /**
     * Double-checked lazy creation under the class lock; the second null check stops two threads
     * that both saw null from each building an instance and registering a listener.
     */
    public static NXPProcessLifecycleCallbackManager getInstance() {
        if (instance == null) {
            synchronized (NXPProcessLifecycleCallbackManager.class) {
                if (instance == null) {
                    instance = new NXPProcessLifecycleCallbackManager();
                }
            }
        }

        return instance;
    }


    /**
     * Field initializers run before this body, so the observer list exists before a listener is
     * attached. The engine classes are read first because addLifecycleCallback branches on them.
     */
    private NXPProcessLifecycleCallbackManager() {
        NXPEngine nxpEngine = NXPEngine.INSTANCE;
        unityClass = nxpEngine.getUnityClass();
        unrealClass = nxpEngine.getUnrealClass();

        addLifecycleCallback();
    }

    /**
     * Shared by both dispatch paths; a copy-on-write list allows observers to be registered from
     * any thread without external locking.
     */
    private final List<NXPProcessLifecycleObserver> gameActivityLifecycleCallbackList = new CopyOnWriteArrayList<>();
    private Class<?> unityClass;
    private Class<?> unrealClass;
    private Map<String, Boolean> unityActivityCheckedMap = new HashMap<>();

    /**
     * A callback already present, compared with equals, is ignored, so registering twice still
     * gives one call per event.
     */
    public void addProcessLifecycleObserver(NXPProcessLifecycleObserver callback) {
        if (gameActivityLifecycleCallbackList.contains(callback)) {
            return;
        }

        gameActivityLifecycleCallbackList.add(callback);
    }

    /**
     * Removing a callback that is not registered has no effect.
     */
    public void removeProcessLifecycleObserver(NXPProcessLifecycleObserver callback) {
        gameActivityLifecycleCallbackList.remove(callback);
    }

    private void addLifecycleCallback() {
        // Only when neither engine class is available does the process-wide lifecycle drive
        // callbacks; ON_START maps to onResume, ON_STOP to onPause, and every other event is
        // ignored.
        if (unityClass == null && unrealClass == null) {
            // 일반적인 게임에서는 아래 코드로 구현 가능
            LifecycleEventObserver processLifecycleEventObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                    if (event.equals(Lifecycle.Event.ON_START)) {
                        for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
                            gameActivityLifecycleCallbackList.get(i).onResume();
                        }
                    } else if (event.equals(Lifecycle.Event.ON_STOP)) {
                        for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
                            gameActivityLifecycleCallbackList.get(i).onPause();
                        }
                    }
                }
            };

            // The early return keeps the activity listener below from also being registered, which
            // would deliver each transition twice.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleEventObserver);
            return;
        }

        // With a Unity or Unreal class present, only resumes and pauses of activities that
        // NXPEngine identifies as Unity or Unreal activities reach observers; other activities
        // trigger nothing.
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                NXPEngine nxpEngine = NXPEngine.INSTANCE;
                if (nxpEngine.isUnityActivity(activity) || nxpEngine.isUnrealActivity(activity)) {
                    for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
                        gameActivityLifecycleCallbackList.get(i).onResume();
                    }
                }

                // Observers are notified before the adapter's own handling runs.
                super.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                NXPEngine nxpEngine = NXPEngine.INSTANCE;
                if (nxpEngine.isUnityActivity(activity) || nxpEngine.isUnrealActivity(activity)) {
                    for (int i = 0; i < gameActivityLifecycleCallbackList.size(); i++) {
                        gameActivityLifecycleCallbackList.get(i).onPause();
                    }
                }

                super.onActivityPaused(activity);
            }
        });
    }

}
