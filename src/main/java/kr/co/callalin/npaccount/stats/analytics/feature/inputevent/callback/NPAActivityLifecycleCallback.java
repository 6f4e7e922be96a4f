/*
 * Tracks each activity through Android's lifecycle callbacks. Every callback builds the same key
 * from the activity's local class name and identity hash code. That key is used to record
 * per-activity state and resolution in NPAActivityManager and to attach or release display hooks
 * in NPADisplayManager. Started adds a layout-change listener on the decor view, and Stopped
 * releases it. Resumed and Paused flip the visibility flag in NPAStateManager. Destroyed drops the
 * key's state and resolution entries.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.inputevent.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kr.co.callalin.npaccount.stats.analytics.core.NPAStateManager;
import kr.co.callalin.npaccount.stats.analytics.feature.inputevent.NPAActivityManager;
import kr.co.callalin.npaccount.stats.analytics.feature.inputevent.NPAActivityState;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayManager;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The key looks like "MainActivity@1b6d3586". Every callback builds it the same way, so
        // entries written here and in later callbacks match the ones removed in
        // onActivityDestroyed and released in onActivityStopped. Changing the format in one
        // callback would leave those entries behind.
        String key = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityCreated : " + key);

        // The window callback is attached once, at creation, before any other callback here runs
        // for this activity.
        NPADisplayManager.getInstance().setWindowCallback(activity);

        NPAActivityManager.getInstance().putActivityState(key, NPAActivityState.VALUE_ACTIVITY_STATE_CREATED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String key = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityStarted:" + key);

        // The listener is registered under the same key and decor view that onActivityStopped
        // passes to releaseOnLayoutChangeListener. Because it is added on every start, an activity
        // restarted after a stop gets it again.
        NPADisplayManager.getInstance().addOnLayoutChangeListener(key, activity.getWindow().getDecorView(), activity.getWindowManager());

        NPAActivityManager.getInstance().putActivityState(key, NPAActivityState.VALUE_ACTIVITY_STATE_STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {

        String key = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityResumed:" + key);

        // Set to true on every resume and back to false in onActivityPaused.
        NPAStateManager.getInstance().setActivityVisible(true);

        NPAActivityManager.getInstance().putActivityState(key, NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED);

        NPADisplayManager.getInstance().enterGameScreen();

        // The decor view is recorded on each resume under this key. NPALayoutChangeListener later
        // writes a layout configuration through putActivityResolution under its own stored key.
        NPAActivityManager.getInstance().putActivityResolution(key, activity.getWindow().getDecorView());

        // Also called in onActivityPaused, so it runs on both sides of a visibility change.
        NPADisplayEventInfo.getInstance().loadAdjustWindowResolution();

    }

    @Override
    public void onActivityPaused(Activity activity) {
        String key = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityPaused:" + key);

        NPAStateManager.getInstance().setActivityVisible(false);

        NPAActivityManager.getInstance().putActivityState(key, NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED);

        // The paused state is stored before this check, so checkAllActivityPauseOrStop already
        // counts this activity as paused.
        if(NPAActivityManager.getInstance().checkAllActivityPauseOrStop()) {
            NPADisplayManager.getInstance().leaveGameScreen();
        }

        NPADisplayEventInfo.getInstance().loadAdjustWindowResolution();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String key = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityStopped:" + key);

        NPADisplayManager.getInstance().releaseOnLayoutChangeListener(key, activity.getWindow().getDecorView());

        NPAActivityManager.getInstance().putActivityState(key, NPAActivityState.VALUE_ACTIVITY_STATE_STOPPED);


        // The same check runs in onActivityPaused. If both return true, leaveGameScreen is called
        // at pause and again at stop.
        if(NPAActivityManager.getInstance().checkAllActivityPauseOrStop()) {

            NPADisplayManager.getInstance().leaveGameScreen();
        }


    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Only logs; nothing is saved into the bundle.
        String key = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivitySaveInstanceState:" + key);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String key = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityDestroyed:" + key);

        // Both entries written under this key in earlier callbacks are removed here, so destroyed
        // activities do not stay in NPAActivityManager.
        NPAActivityManager.getInstance().removeActivityState(key);

        NPAActivityManager.getInstance().removeActivityResolution(key);
    }
}
