/*
 * Tracks each activity of the app through the Android lifecycle and forwards those events to the
 * analytics display and activity managers. Every callback builds the same key from the activity's
 * local class name, "@" and its hash code in hex, so separate instances of one class get separate
 * entries. Start attaches a layout-change listener to the decor view and stop releases it. Resume
 * and pause toggle the shared visible flag and reload the adjusted window resolution, and destroy
 * drops the activity's stored state and resolution.
 */
package com.callalin.platform.stat.analytics.feature.inputevent.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAActivityManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAActivityState;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;
import com.callalin.platform.stat.analytics.util.NPALogger;

public class NPAActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // The key has the form ClassName@hex, so a hash code of 255 gives "MainActivity@ff"; the
        // other callbacks build it the same way, or their stored entries and listeners would not
        // match.
        String activityClassName = activity.getLocalClassName()+"@"+Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityCreated : "+activityClassName);
        NPADisplayManager.getInstance().setWindowCallback(activity);

        //Activity Life Cycle 관련
        NPAActivityManager.getInstance().putActivityState(activityClassName, NPAActivityState.VALUE_ACTIVITY_STATE_CREATED);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        String activityClassName = activity.getLocalClassName()+"@"+Integer.toHexString(activity.hashCode());

        NPALogger.i("onActivityStarted:" +activityClassName);
        // The listener is added under this activity's key and released in onActivityStopped with
        // the same key, so it stays attached only while the activity is started.
        NPADisplayManager.getInstance().addOnLayoutChangeListener(activityClassName,activity.getWindow().getDecorView(),
                activity.getWindowManager());
        NPAActivityManager.getInstance().putActivityState(activityClassName, NPAActivityState.VALUE_ACTIVITY_STATE_STARTED);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        String activityClassName = activity.getLocalClassName()+"@"+Integer.toHexString(activity.hashCode());

        NPALogger.i("onActivityResumed:"+ activityClassName);
        NPAStateManager.getInstance().setActivityVisible(true);

        //Activity Life Cycle 관련
        NPAActivityManager.getInstance().putActivityState(activityClassName, NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED);

        //Display 관련
        NPADisplayManager.getInstance().enterGameScreen();
        // The resolution is read from the decor view on every resume, after enterGameScreen, and
        // the adjusted window resolution is reloaded right after it.
        NPAActivityManager.getInstance().putActivityResolution(activityClassName,activity.getWindow().getDecorView());
        NPADisplayEventInfo.getInstance().loadAdjustWindowResolution();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        String activityClassName = activity.getLocalClassName()+"@"+Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityPaused:"+ activityClassName);
        NPAStateManager.getInstance().setActivityVisible(false);

        //Activity Life Cycle 관련
        NPAActivityManager.getInstance().putActivityState(activityClassName, NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED);

        //Display 관련
        if(NPAActivityManager.getInstance().checkAllActivityPauseOrStop()) {
            // Because PAUSED is stored before the check, the check already counts this activity,
            // and the game screen is left only when checkAllActivityPauseOrStop returns true.
            NPADisplayManager.getInstance().leaveGameScreen();
        }
        NPADisplayEventInfo.getInstance().loadAdjustWindowResolution();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

        String activityClassName = activity.getLocalClassName()+"@"+Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityStopped:"+ activityClassName);
        NPADisplayManager.getInstance().releaseOnLayoutChangeListener(activityClassName,activity.getWindow().getDecorView());
        NPAActivityManager.getInstance().putActivityState(activityClassName, NPAActivityState.VALUE_ACTIVITY_STATE_STOPPED);

        // STOPPED is written before this check for the same reason, so leaveGameScreen can run on
        // both the pause and the stop of an activity.
        if(NPAActivityManager.getInstance().checkAllActivityPauseOrStop()) {
            NPADisplayManager.getInstance().leaveGameScreen();
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        String activityClassName = activity.getLocalClassName()+"@"+Integer.toHexString(activity.hashCode());
        // Only logged; nothing is written into outState.
        NPALogger.i("onActivitySaveInstanceState:"+ activityClassName);

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        String activityClassName = activity.getLocalClassName()+"@"+Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityDestroyed:"+ activityClassName);
        // Removing both entries on destroy stops the maps from keeping keys of finished instances;
        // a recreated activity is a new instance and builds its own key from its own hash code.
        NPAActivityManager.getInstance().removeActivityState(activityClassName);
        NPAActivityManager.getInstance().removeActivityResolution(activityClassName);
    }
}
