/*
 * Records the device's display state and buffers filtered touch events as text lines for later
 * batch logging. The load methods fill the device window size, the app window size, the screen
 * density and the rotation; the rotation is then checked against the device size. addTouchEvent
 * filters each MotionEvent by action and by the app window size, formats it as "time,x,y,event"
 * and appends it under touchLock. A reader swaps the buffer out under the same lock and splits it
 * into batches of TOUCH_EVENT_LIMIT_SIZE. getInstance must run before any locked method, because
 * it creates touchLock.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.callalin.platform.stat.analytics.core.NPATimeManager;
import com.callalin.platform.stat.analytics.util.NPALogger;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPADisplayEventInfo {
    public static final String KEY_DISPLAY_ORIENTATION = "deviceorientation";
    public static final String KEY_DISPLAY_RESOLUTION = "deviceresolution";
    public static final String KEY_DISPLAY_APP_RESOLUTION = "appresolution";
    public static final String KEY_TOUCH_EVENT_HEADER = "toucheventheader";
    public static final String KEY_TOUCH_EVENTS = "touchevents";
    public static final String META_KEY_TOUCH_EVENT_ON = "com.callalin.platform.AnalyticsTouchEventOn";
    /**
     * Length of each sampling window used by getSamplingFlag to thin out MOVE events.
     */
    public static final long MOVE_SAMPLING_TIME = 100;  // Millisecond
    /**
     * These four radian values are matched by exact float equality in convertToOrientationInteger,
     * so an input that differs by any rounding error falls through to portrait.
     */
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE = (float) (Math.PI /2)*(-1f);
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE = (float) Math.PI / 2;
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT = 0.0f;
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE = (float) Math.PI * (-1f);
    public static final int VALUE_COLLECTION_ON_SAMPLING_FLAG = 0;
    /**
     * These integers equal the Android Display rotation values that getRotation returns
     * (ROTATION_0 through ROTATION_270 are 0 to 3), so a rotation can be passed straight to
     * convertToOrientationStr.
     */
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE = 1;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE = 3;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT = 0;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE = 2;
    public static final String VALUE_TOUCH_EVENT_HEADER = "time,x,y,event";
    public static final String STR_ORIENTATION_PORTRAIT_REVERSE = "PORTRAIT_REVERSE";
    public static final String STR_ORIENTATION_PORTRAIT = "PORTRAIT";
    public static final String STR_ORIENTATION_LANDSCAPE_REVERSE = "LANDSCAPE_REVERSE";
    public static final String STR_ORIENTATION_LANDSCAPE = "LANDSCAPE";
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_UP = "UP";
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_DOWN = "DN";
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_MOVE = "MV";
    /**
     * Maximum number of event lines in one batch produced by divideEvents.
     */
    public static final int TOUCH_EVENT_LIMIT_SIZE = 20;
    public static final String KEY_INPUT_EVENT_SEQUENCE_TYPE = "NXLog_InputEventSequenceM";
    /**
     * Created lazily by getInstance together with touchLock.
     */
    private static NPADisplayEventInfo instance;
    /**
     * The two resolution strings stay "0x0" until a load method or setter replaces them.
     */
    private String deviceWindowResolution = "0x0";
    /**
     * Size of the app's top activity window, taken from a layout configuration; touches are
     * range-checked against it, not against the device size.
     */
    private String adjustWindowResolution = "0x0";
    private int deviceWindowWidth;
    private int deviceWindowHeight;
    private int adjustWindowWidth;
    private int adjustWindowHeight;
    /**
     * Holds a Display rotation value from 0 to 3 after loadOrientation runs.
     */
    private int currentDisplayOrientation;
    private float screenDensity;
    private boolean touchEventOn;
    private NPALayoutConfiguration layoutConfiguration;
    private String displayOrientation;
    /**
     * With these defaults only DOWN events are recorded until the setters enable MOVE or UP.
     */
    private boolean collectMoveEvent = false;
    private boolean collectDownEvent = true;
    private boolean collectUpEvent = false;
    /**
     * Replaced, not cleared, by exchangeEventContainerInSync, so callers must not keep a reference
     * from getTouchEvents across a swap.
     */
    private List<String> touchEvents = new ArrayList<>();
    /**
     * Static and assigned only in getInstance, so it stays null until the singleton has been
     * requested once.
     */
    public static Lock touchLock;

    private NPADisplayEventInfo() {}

    public static NPADisplayEventInfo getInstance() {
        if (instance == null) {
            instance = new NPADisplayEventInfo();
            touchLock = new ReentrantLock();
        }
        return instance;
    }

    /**
     * Does nothing while touch collection is off. Otherwise it loads the device size from wm, then
     * the app size from the top activity, then the density from the system-wide resources.
     */
    public void loadScreenResolution(WindowManager wm, NPALayoutConfiguration layoutConfiguration) {
        if(!isTouchEventOn()) {
            NPALogger.w("Touch Event is Off, in loadDisplayInfo()");
            return;
        }

        // Load Device Window Resolution
        loadDeviceWindowResolution(wm);
        // Load Adjust Window Resolution
        loadAdjustWindowResolution();
        // Load Screen Density
        loadScreenDensity(Resources.getSystem().getDisplayMetrics().densityDpi);
    }

    /**
     * Stores the raw rotation and its label; call validateOrientation afterwards to correct it
     * against the loaded device size.
     */
    public void loadOrientation(Context context) {
        // Get Current Display Orientation Intenger Value.
        currentDisplayOrientation = getRotation(context);
        displayOrientation = convertToOrientationStr(currentDisplayOrientation);
    }

    /**
     * Depends on deviceWindowWidth and deviceWindowHeight being loaded first; with both still 0,
     * neither comparison holds and the value is left as it is.
     */
    public void validateOrientation() {
        currentDisplayOrientation = validateOrientationIntegerValue(currentDisplayOrientation);
        displayOrientation = convertToOrientationStr(currentDisplayOrientation);
    }

    public int getRotation(Context context){
        final WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * On Android R and later the current window bounds are only logged. The stored size comes from
     * the layout's right and bottom edges, so a layout at 0,0 sized 1080 by 2000 gives
     * "1080x2000".
     */
    public void loadAdjustWindowResolution(WindowManager wm, NPALayoutConfiguration layoutConfiguration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = wm.getCurrentWindowMetrics();
            NPALogger.i("Adjust Window Resolution Top: " + metrics.getBounds().top
                    + ", Bottom : " + metrics.getBounds().bottom
                    + ", Left : " + metrics.getBounds().left
                    + ", Right : " + metrics.getBounds().right
            );
        }

        if(layoutConfiguration == null) return;
        int width = layoutConfiguration.getRight();
        int height = layoutConfiguration.getBottom();
        // Only the case where both are zero is rejected; a layout with one zero edge is still
        // stored.
        if(width == 0 && height == 0) {
            NPALogger.e("NxLayoutConfiguration, loadAdjustWindowResolution(), not loaded Adjust Window Resolution! width: " + width + ", height : " + height);
            return;
        }

        adjustWindowWidth = width;
        adjustWindowHeight = height;
        adjustWindowResolution = adjustWindowWidth + "x" + adjustWindowHeight;
        NPALogger.i("Adjust Window Resolution width: " + adjustWindowWidth + ", height : " + adjustWindowHeight);
    }

    /**
     * Unlike the overload above, this one stores the top activity's right and bottom even when
     * they are zero.
     */
    public void loadAdjustWindowResolution() {
        NPALayoutConfiguration layoutConfiguration = NPAActivityManager.getInstance().getTopActivityResolution();
        if(layoutConfiguration == null) {
            NPALogger.e("loadAdjustWindowResolution(),layoutConfiguration is null!");
            return;
        }
        adjustWindowWidth = layoutConfiguration.getRight();
        adjustWindowHeight = layoutConfiguration.getBottom();
        adjustWindowResolution = adjustWindowWidth + "x" + adjustWindowHeight;
    }

    /**
     * Android R and later read the maximum window bounds; older versions read the display's real
     * metrics, which include system bars. For example, 1080 by 2400 pixels is stored as
     * "1080x2400".
     */
    public void loadDeviceWindowResolution (WindowManager wm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics metrics = wm.getMaximumWindowMetrics();
            deviceWindowWidth = metrics.getBounds().right;
            deviceWindowHeight = metrics.getBounds().bottom;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            deviceWindowWidth = dm.widthPixels;
            deviceWindowHeight = dm.heightPixels;
        }
        deviceWindowResolution = deviceWindowWidth + "x" + deviceWindowHeight;
        NPALogger.i("Device Window Resolution width: " + deviceWindowWidth + ", height : " + deviceWindowHeight);
    }

    /**
     * Each step can drop the event: collection off, an action that is not collected or is sampled
     * out, or a point outside the app window. Only a surviving event is timestamped and appended
     * under the lock.
     */
    public void addTouchEvent(MotionEvent ev) {
        if(!isTouchEventOn()) {
            NPALogger.w("Touch Event is Off, in addTouchEvent()");
            return;
        }

        String actionStr = getAvailableEventActionStr(ev);
        if (actionStr == null) return;

        float x = ev.getX();
        float y = ev.getY();
        // Until the app window size is loaded it is 0x0, so every touch fails this check.
        if(!validateTouchRange(x, y, adjustWindowWidth, adjustWindowHeight)) return;

        long currentTime = NPATimeManager.getInstance().getFixedCurrentTime();
        String eventStr = makeEventInfoString(x, y, actionStr, currentTime);

        addTouchEventInSync(eventStr);
    }

    /**
     * Returns null for every other action, including pointer and cancel actions, and for actions
     * whose collection flag is off; addTouchEvent treats null as "skip".
     */
    public String getAvailableEventActionStr(MotionEvent ev) {
        String actionStr = null;
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isCollectDownEvent()) actionStr = STR_TOUCH_MOTION_EVENT_ACTION_DOWN;
                break;

            case MotionEvent.ACTION_UP:
                if (isCollectUpEvent()) actionStr = STR_TOUCH_MOTION_EVENT_ACTION_UP;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isCollectMoveEvent() && (getSamplingFlag(ev) == VALUE_COLLECTION_ON_SAMPLING_FLAG))
                    actionStr = STR_TOUCH_MOTION_EVENT_ACTION_MOVE;
                break;
        }

        return actionStr;
    }

    /**
     * Returns 0 or 1, alternating every MOVE_SAMPLING_TIME ms since the gesture's down time. For
     * example, 250 ms after down gives 250/100 = 2, and 2 % 2 = 0, so the move is kept; at 150 ms
     * it gives 1, so the move is dropped.
     */
    public int getSamplingFlag(MotionEvent ev) {
        long startTime = ev.getDownTime();
        long currentTime = ev.getEventTime();
        long loggingDeltaTime = currentTime - startTime;
        return ((int)(loggingDeltaTime / MOVE_SAMPLING_TIME))%2;
    }

    public boolean validateTouchRange(float x, float y, int registeredWindowWidth, int registeredWindowHeight) {
        // The accepted range is 0 to size minus 1 inclusive. With width 1080, x = 1079.0 passes
        // while x = 1079.5 fails, because 1079 < 1079.5.
        if ((x < 0) || (registeredWindowWidth - 1 < x) || (y < 0) || (registeredWindowHeight - 1 < y)) {
            NPALogger.i("The touch coordinate value is outside the resolution range.");
            return false;
        }
        return true;
    }

    public String makeEventInfoString(float x, float y, String actionStr, long time) {
        // The US locale keeps the decimal point a "." so that it does not clash with the comma
        // separators. For example, time 5000, x 12.345 and y 7 as "DN" format as
        // "5000,12.35,7.00,DN" under %.2f rounding, matching VALUE_TOUCH_EVENT_HEADER.
        return NPAStringUtil.formatWithUSLocale("%d,%.2f,%.2f,%s", time ,x, y,actionStr);
    }

    /**
     * Null or empty strings are rejected before the lock is taken.
     */
    protected boolean addTouchEventInSync(String eventStr) {
        boolean isInserted = false;
        if(eventStr == null || eventStr.isEmpty()) return false;
        touchLock.lock();
        try {
            isInserted = touchEvents.add(eventStr);
        } finally {
            touchLock.unlock();
        }
        return isInserted;
    }

    /**
     * Returns null when no events are buffered; otherwise the buffer is emptied as a side effect.
     */
    protected List<List<String>> getDividedTouchEventList() {
        List<String> events = exchangeEventContainerInSync();
        if(events == null || events.isEmpty()) return null;
        return divideEvents(events);
    }

    // Exchange Event container after lock event container.
    protected List<String> exchangeEventContainerInSync() {
        // Returns null rather than an empty list when nothing is buffered.
        List<String> events = null;
        if(this.touchEvents.isEmpty()) return events;
        touchLock.lock();
        try {
            // The full list is handed to the caller and a fresh one takes its place inside the
            // lock. Writers then append to the new list while the caller works on the old one
            // without holding the lock.
            events = this.touchEvents;
            this.touchEvents = new ArrayList<>();
        } finally {
            touchLock.unlock();
        }
        return events;
    }

    // Separate events by 20
    protected List<List<String>> divideEvents(List<String> events) {
        // Chunks keep their input order. For example, 45 events give lists of 20, 20 and 5.
        if(events == null || events.isEmpty()) return null;
        int cnt = 0;
        List<String> eventSubList = null;
        Iterator<String> iterator = events.iterator();
        List<List<String>> dividedEventSet = new ArrayList<>();
        String event = null;

        while(iterator.hasNext()) {
            event = iterator.next();
            // A new sublist starts whenever the counter has wrapped to 0.
            if(cnt == 0) eventSubList = new ArrayList<>();
            eventSubList.add(event);
            cnt++;
            if(cnt == TOUCH_EVENT_LIMIT_SIZE) {
                dividedEventSet.add(eventSubList);
                cnt = 0;
            }
        }

        // A partial last chunk is added only here. With exactly 40 events the counter ends at 0,
        // so no empty list is appended, and the log then reports the last full list's size of 20.
        if(cnt != 0) dividedEventSet.add(eventSubList);
        NPALogger.i("Divided Touch Event Limit Size : "+TOUCH_EVENT_LIMIT_SIZE+", Remain Events : "+eventSubList.size()+", Divided Event Set : "+dividedEventSet.size());
        return dividedEventSet;
    }

    /**
     * Defaults to portrait for any radian that matches none of the constants. As written, +π/2
     * gives 1, -π gives 2 and -π/2 gives 3.
     */
    public int convertToOrientationInteger(float radian) {
        int orientationValue = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT;
        if(radian == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT) {
            // Current Display Orientation is Portrait.
            orientationValue = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT;
        } else if(radian == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE) {
            // Current Display Orientation is Landscape.
            orientationValue = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE;
        } else if(radian == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE) {
            // Current Display Orientation is Reverse Portrait.
            orientationValue = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE;
        } else if(radian == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE) {
            // Current Display Orientation is Reverse Landscape.
            orientationValue = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE;
        }

        return orientationValue;
    }

    /**
     * Returns null for values outside 0 to 3.
     */
    public String convertToOrientationStr(int orientationValue) {
        String orientationStr = null;
        if(orientationValue == VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT) {
            // Current Display Orientation is Portrait.
            orientationStr = STR_ORIENTATION_PORTRAIT;
        } else if(orientationValue == VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE) {
            // Current Display Orientation is Landscape.
            orientationStr = STR_ORIENTATION_LANDSCAPE;
        } else if(orientationValue == VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE) {
            // Current Display Orientation is Reverse Portrait.
            orientationStr = STR_ORIENTATION_PORTRAIT_REVERSE;
        } else if(orientationValue == VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE) {
            // Current Display Orientation is Reverse Landscape.
            orientationStr = STR_ORIENTATION_LANDSCAPE_REVERSE;
        }

        return orientationStr;
    }

    public int getAdjustWindowHeight() {
        return adjustWindowHeight;
    }

    public String getAdjustWindowResolution() {
        return adjustWindowResolution;
    }

    public int getAdjustWindowWidth() {
        return adjustWindowWidth;
    }

    public int getCurrentDisplayOrientation() {
        return currentDisplayOrientation;
    }

    public int getDeviceWindowHeight() {
        return deviceWindowHeight;
    }

    public String getDeviceWindowResolution() {
        return deviceWindowResolution;
    }

    public int getDeviceWindowWidth() {
        return deviceWindowWidth;
    }

    public NPALayoutConfiguration getLayoutConfiguration() {
        return layoutConfiguration;
    }

    public String getOrientation() {
        return displayOrientation;
    }

    public List<String> getTouchEvents() {
        return touchEvents;
    }

    public boolean isCollectDownEvent() {
        return collectDownEvent;
    }

    public boolean isCollectMoveEvent() {
        return collectMoveEvent;
    }

    public boolean isCollectUpEvent() {
        return collectUpEvent;
    }

    public boolean isTouchEventOn() {
        return touchEventOn;
    }

    /**
     * Divides by DisplayMetrics.DENSITY_DEFAULT (160 dpi), so 480 dpi gives a density of 3.0.
     */
    public void loadScreenDensity(float densityDpi) {
        screenDensity = densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public void setAdjustWindowHeight(int adjustWindowHeight) {
        this.adjustWindowHeight = adjustWindowHeight;
    }

    public void setAdjustWindowResolution(String adjustWindowResolution) {
        this.adjustWindowResolution = adjustWindowResolution;
    }

    public void setAdjustWindowWidth(int adjustWindowWidth) {
        this.adjustWindowWidth = adjustWindowWidth;
    }

    public void setCollectDownEvent(boolean collectDownEvent) {
        this.collectDownEvent = collectDownEvent;
    }

    public void setCollectMoveEvent(boolean collectMoveEvent) {
        this.collectMoveEvent = collectMoveEvent;
    }

    public void setCollectUpEvent(boolean collectUpEvent) {
        this.collectUpEvent = collectUpEvent;
    }

    public void setCurrentDisplayOrientation(int currentDisplayOrientation) {
        this.currentDisplayOrientation = currentDisplayOrientation;
    }

    public void setDeviceWindowHeight(int deviceWindowHeight) {
        this.deviceWindowHeight = deviceWindowHeight;
    }

    public void setDeviceWindowResolution(String deviceWindowResolution) {
        this.deviceWindowResolution = deviceWindowResolution;
    }

    public void setDeviceWindowWidth(int deviceWindowWidth) {
        this.deviceWindowWidth = deviceWindowWidth;
    }

    public void setLayoutConfiguration(NPALayoutConfiguration layoutConfiguration) {
        this.layoutConfiguration = layoutConfiguration;
    }

    public void setTouchEventOn(boolean touchEventOn) {
        this.touchEventOn = touchEventOn;
    }

    /**
     * Writes the list without taking touchLock.
     */
    public void setTouchEvents(List<String> touchEvents) {
        this.touchEvents = touchEvents;
    }

    /**
     * The rotation is overridden by the device's shape. For example, rotation 0 or 2 with width
     * 2400 and height 1080 becomes LANDSCAPE (1), and rotation 1 or 3 on a taller-than-wide device
     * becomes PORTRAIT (0). A square device keeps the value passed in.
     */
    public int validateOrientationIntegerValue(int orientationValue) {
        switch(orientationValue) {
            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT:
            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE:
                if(deviceWindowWidth > deviceWindowHeight) {
                    orientationValue = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE;
                }
                break;
            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE:
            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE:
                if(deviceWindowHeight > deviceWindowWidth) {
                    orientationValue = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT;
                }
                break;
        }

        return orientationValue;
    }
}
