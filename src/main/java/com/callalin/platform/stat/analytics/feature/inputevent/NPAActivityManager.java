/*
 * Tracks, for each activity name, the last reported lifecycle state and the decor-view size, in
 * two independent maps on one lazily created shared instance. getTopActivityName reads the state
 * map to pick a resumed activity, and getTopActivityResolution looks that name up in the size map.
 * checkAllActivityPauseOrStop reads the same state map to tell whether any activity is still in
 * the foreground. The destroyed state is never stored; removeActivityState and
 * removeActivityResolution drop an entry.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

import android.view.View;

import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NPAActivityManager {
    //#singleton
    private static NPAActivityManager instance = null;

    /**
     * Maps each activity name to its latest state; a new put replaces the earlier state.
     */
    private Map<String, NPAActivityState> activityStateContainer;
    /**
     * Maps each activity name to its measured window size. It is filled separately from the state
     * map, so a name can appear in one map only.
     */
    private Map<String, NPALayoutConfiguration> activityResolutionContainer;

    public static NPAActivityManager getInstance() {
        if (instance == null) {
            instance = new NPAActivityManager();
        }
        return instance;
    }

    private NPAActivityManager() {
        activityStateContainer = new HashMap<>();
        activityResolutionContainer = new HashMap<>();
    }

    /**
     * Rejects null or empty names and the DESTROYED state by returning false; a null state throws
     * NullPointerException at getValue.
     */
    public boolean putActivityState(String activityname, NPAActivityState state) {
        if (activityname == null || activityname.isEmpty()) {
            return false;
        }

        if (state.getValue() == NPAActivityState.VALUE_ACTIVITY_STATE_DESTROYED.getValue()) {
            NPALogger.e("Can't enter Destroyed Activity State!, activity name : " + activityname);
            return false;
        }

        activityStateContainer.put(activityname, state);
        NPALogger.d("putActivityState(), Add activity : " + activityname
                +  ", State:" + state );
        return true;
    }

    public boolean putActivityResolution(String activityName, View activityDecorView) {
        if (activityDecorView == null) {
            NPALogger.e("putActivityResolution(), Decorview is null");
            return false;
        }

        int width = activityDecorView.getWidth();
        int height = activityDecorView.getHeight();

        // Only a view with both sides zero counts as not yet laid out; a view with one zero side,
        // e.g. 1080x0, is still stored.
        if (width == 0 && height == 0) {
            NPALogger.e("decorview, putActivityResolution(), not loaded Adjust Window Resolution! width: " + width +", height : " + height);
            return false;
        }

        NPALayoutConfiguration configuration = new NPALayoutConfiguration(width, height);

        // Delegates to the configuration overload, which does the name check.
        return  getInstance().putActivityResolution(activityName, configuration);
    }

    public boolean putActivityResolution(String activityName, NPALayoutConfiguration configuration) {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        if(configuration == null) {
            return false;
        }

        activityResolutionContainer.put(activityName, configuration);
        NPALogger.d("putActivityResolution(), Add activity : " + activityName
                +  ", resolution:" + configuration.getRight() + "x" + configuration.getBottom());
        return true;
    }

    /**
     * Returns false for null, empty or unknown names, so the result tells whether anything was
     * removed.
     */
    public boolean removeActivityResolution(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        if (activityResolutionContainer.containsKey(activityName) == false) {
            return false;
        }

        activityResolutionContainer.remove(activityName);
        NPALogger.d("removeActivityResolution(), remove activity(resolution) : " + activityName);
        return true;
    }

    /**
     * Returns null when no activity is resumed or when the resumed one has no stored size.
     */
    public NPALayoutConfiguration getTopActivityResolution() {
        String topActivityName =  getTopActivityName();
        NPALogger.d("getTopActivityResolution(), Top activity name : " + topActivityName);
        return getActivityResolution(topActivityName);
    }

    public NPALayoutConfiguration getActivityResolution(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return null;
        }

        if (activityResolutionContainer.containsKey(activityName) == false) {
            return null;
        }

        NPALayoutConfiguration configuration = activityResolutionContainer.get(activityName);
        NPALogger.d("getActivityResolution(), activity name : " + activityName
                +  ", width: " + configuration.getRight() + ", height:" + configuration.getBottom());
        return configuration;
    }

    /**
     * Returns the first RESUMED entry met while iterating the HashMap, whose order is unspecified.
     * With several resumed activities, which one comes back is not defined; null when none is
     * resumed.
     */
    public String getTopActivityName() {
        Iterator<String> iterator = activityStateContainer.keySet().iterator();
        String activityName;

        while(iterator.hasNext()) {
            activityName = iterator.next();
            if (activityStateContainer.get(activityName).getValue() == NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED.getValue()) {
                return activityName;
            }
        }

        return null;
    }

    public boolean removeActivityState(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        if (activityStateContainer.containsKey(activityName) == false) {
            return false;
        }

        activityStateContainer.remove(activityName);
        NPALogger.d("removeActivityState(), remove activity : " + activityName);
        return true;
    }

    /**
     * True only if the map is non-empty and every state value is at least PAUSED (4). Because
     * DESTROYED is never stored, that means all activities are paused or stopped. Example: {A:
     * PAUSED 4, B: RESUMED 3} stops at B, since 3 < 4, and returns false; an empty map also
     * returns false.
     */
    public boolean checkAllActivityPauseOrStop() {
        boolean result = false;

        if (activityStateContainer == null || activityStateContainer.isEmpty()) {
            return result;
        }

        Iterator<String> iterator = activityStateContainer.keySet().iterator();
        String activityName;

        while(iterator.hasNext()) {
            activityName = iterator.next();

            if (activityStateContainer.get(activityName).getValue() < NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED.getValue()) {
                result = false;
                break;
            }

            result = true;
        }

        NPALogger.i("All Activity State is PAUSED or STOPPED : "+ result);
        return result;
    }

    /**
     * Null for null, empty or unknown names.
     */
    public NPAActivityState getActivityState(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return null;
        }

        if (activityStateContainer.containsKey(activityName) == false) {
            return null;
        }

        return activityStateContainer.get(activityName);
    }

    /**
     * Clears only the states; stored sizes remain until clearActivityResolutionContainer is
     * called.
     */
    public void clearStateContainer() {
        activityStateContainer.clear();
    }

    public void clearActivityResolutionContainer() {
        activityResolutionContainer.clear();
    }
}
