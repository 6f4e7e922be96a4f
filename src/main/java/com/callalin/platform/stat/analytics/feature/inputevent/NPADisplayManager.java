/*
 * Connects the SDK to the platform's screen hooks and drives the log scheduler from screen entry
 * and exit. registerScreenEvents installs activity lifecycle callbacks and a display listener. Per
 * activity, it can wrap the window callback and attach one layout-change listener, tracked in a
 * map keyed by activity name. enterGameScreen and leaveGameScreen toggle the enterScreen flag so
 * that the scheduler is started and stopped only on real transitions, and both are ignored until
 * NPAStateManager reaches STATE_BE_READY.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.core.NPAMsgHandlerThread;
import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.feature.inputevent.callback.NPAActivityLifecycleCallback;
import com.callalin.platform.stat.analytics.feature.inputevent.callback.NPADisplayListener;
import com.callalin.platform.stat.analytics.feature.inputevent.callback.NPALayoutChangeListener;
import com.callalin.platform.stat.analytics.feature.inputevent.callback.NPAWindowCallback;
import com.callalin.platform.stat.analytics.feature.stage.NPAInternalStage;
import com.callalin.platform.stat.analytics.log.NPARequestLog;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPADisplayManager {

    /**
     * Holds at most one listener per activity name, so the same name can be removed later from the
     * decor view it was attached to.
     */
    private Map<String, NPALayoutChangeListener> activityContainerOfRegisteredLayoutCallback;
    private static NPADisplayManager INSTANCE;
    /**
     * True between a successful enterGameScreen and the next leaveGameScreen; repeated calls in
     * the same state return early.
     */
    private boolean enterScreen;
    private NPADisplayListener displayListener;


    private NPADisplayManager() {
        this.activityContainerOfRegisteredLayoutCallback = new HashMap<>();
    }

    public static NPADisplayManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPADisplayManager();
        }
        return INSTANCE;
    }

    public void registerScreenEvents(Application app, Context context, Handler handler) {

        //Register Activity Callback
        app.registerActivityLifecycleCallbacks(new NPAActivityLifecycleCallback());

        //Register Display Listener
        NPADisplayManager.getInstance().registerDisplayEvent(context, handler);

        NPALogger.i("Register Activity lifecycle callback & Display Listener!");

    }

    /**
     * Stores the new listener in displayListener, which unregisterDisplayEvent later removes.
     * Display callbacks are delivered on the given handler's thread.
     */
    public void registerDisplayEvent(Context context,  Handler handler) {
        DisplayManager dm = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        displayListener = new NPADisplayListener();
        dm.registerDisplayListener(displayListener,handler);
        NPALogger.i("Register DisplayListener!");
    }

    public void unregisterDisplayEvent(Context context) {
        DisplayManager dm = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        dm.unregisterDisplayListener(displayListener);
        NPALogger.i("Unregister DisplayListener!");
    }

    /**
     * The previous window callback is passed into NPAWindowCallback, so the wrapper takes its
     * place on the window. This is skipped when touch collection is off.
     */
    public void setWindowCallback(Activity activity) {
        NPALogger.i("Set NxWindow Callback!");
        if(!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in setWindowCallback");
            return;
        }
        Window window = activity.getWindow();
        Window.Callback origin = window.getCallback();
        window.setCallback(new NPAWindowCallback(origin));
    }

    /**
     * Requires the SDK to be ready and touch collection to be on. An activity name that is already
     * in the map is not registered again, which keeps each decor view from receiving duplicate
     * listeners.
     */
    public void addOnLayoutChangeListener(String activityName, View decorView, WindowManager wm) {
        if(NPAStateManager.getInstance().getCurrentState() < NPAStateManager.STATE_BE_READY) {
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if(!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        if(activityName == null || activityName.isEmpty()) return;
        boolean addSuccess = activityContainerOfRegisteredLayoutCallback.containsKey(activityName);

        NPALogger.d("Add LayoutChangeListener. Add success? "+addSuccess+", activity Name : "+activityName);
        if(addSuccess) {
            NPALogger.w("Activity has already been added in Layout Changer Container. Activity name : "+activityName);
            return;
        }

        NPALayoutChangeListener layoutListener = new NPALayoutChangeListener(wm, activityName);
        activityContainerOfRegisteredLayoutCallback.put(activityName, layoutListener);
        decorView.addOnLayoutChangeListener(layoutListener);
        NPALogger.i("Add Layout Change Listener!");
    }

    /**
     * Removes the map entry and detaches that listener from decorView. The caller must pass the
     * same decor view that was used when adding, or the listener stays attached to the original
     * view.
     */
    public void releaseOnLayoutChangeListener(String activityName, View decorView) {
        if(NPAStateManager.getInstance().getCurrentState() < NPAStateManager.STATE_BE_READY) {
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if(!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        if(activityName == null || activityName.isEmpty()) return;
        if (!activityContainerOfRegisteredLayoutCallback.containsKey(activityName)) return;

        NPALayoutChangeListener layoutListener = activityContainerOfRegisteredLayoutCallback.remove(activityName);
        decorView.removeOnLayoutChangeListener(layoutListener);
        NPALogger.d("Release LayoutChangeListener. activity Name : "+activityName);

    }

    public void enterGameScreen() {
        if(NPAStateManager.getInstance().getCurrentState() < NPAStateManager.STATE_BE_READY) {
            NPALogger.i("Current State level is "+NPAStateManager.getInstance().getCurrentState());
            return;
        }

        if(enterScreen) {
            // Already enter GameScreen
            NPALogger.i("Already enter Game Screen and NXA SDK has already been requested to Start!");
            return;
        }

        NPALogger.i("invoke enterGameScreen()");
        // The flag is set before scheduling, so a second call made while this one is still running
        // returns early.
        enterScreen = true;
        boolean isFirstStartScheduler = false;
        NPARequestLog requestLog = new NPARequestLog();
        // NPALogInfo keeps a separate once-only flag. Only the first entry sends internal stage
        // log 5 and marks the request as the scheduler's first start; later entries send false.
        if(!NPALogInfo.getInstance().isEnterGameScreen()) {
            NPALogger.i("set EnterGameScreen flag!");
            NPALogInfo.getInstance().setEnterGameScreen(true);
            isFirstStartScheduler = true;
            NPAInternalStage.getInstance().sendInternalStageLog(5,"It has been enter game screen for the first time.");
        }

        //Enter Game Screen
        long enterUpTime = SystemClock.elapsedRealtime();
        NPATimeManager.getInstance().setForegroundEnterUpTime(enterUpTime);
        NPALogger.i("Enter game Screen(Fore ground enter Uptime), Set foreground Enter Uptime : "+enterUpTime);
        requestLog.setFirstStartScheduler(isFirstStartScheduler);
        NPAMsgHandlerThread.getInstance().startSchedulerAtPeriod(requestLog);
    }

    /**
     * Mirrors enterGameScreen: it clears the flag, records the leave uptime and stops the
     * scheduler, and does nothing if the screen was not entered.
     */
    public void leaveGameScreen() {
        if(NPAStateManager.getInstance().getCurrentState() < NPAStateManager.STATE_BE_READY) {
            NPALogger.i("Current State level is "+NPAStateManager.getInstance().getCurrentState());
            return;
        }

        if(!enterScreen) {
            // Already left GameScreen
            NPALogger.i("Already leave Game Screen and NXA SDK has already been requested to stop!");
            return;
        }

        // Leave GameScreen
        NPALogger.i("Come out Game Screen");
        enterScreen = false;

        long leaveUpTime = SystemClock.elapsedRealtime();
        NPATimeManager.getInstance().setForegroundLeaveUpTime(leaveUpTime);
        NPALogger.i("Fore ground Leave Uptime : "+leaveUpTime);
        NPAMsgHandlerThread.getInstance().stopScheduler();

    }
}
