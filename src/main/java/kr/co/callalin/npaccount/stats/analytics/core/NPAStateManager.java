/*
 * Enum singleton holding the lifecycle state as an int code and whether an activity is in the
 * foreground. The codes are ordered so that isReadyState can test "at least STATE_BE_READY", which
 * covers ready, stopped and running. The state starts at shut-down (-1).
 */
package kr.co.callalin.npaccount.stats.analytics.core;

import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public enum NPAStateManager {
    INSTANCE;

    public static NPAStateManager getInstance(){
        return INSTANCE;
    }

    // State Machine
    public static final int STATE_NPA_SHUT_DOWN = -1;
    public static final int STATE_GETTING_READY = 1;
    public static final int STATE_BE_READY = 2;
    public static final int STATE_STOP = 3;
    public static final int STATE_RUNNING = 4;

    /** "activityVisible" value denote recent state of Application's activity. **/
    public static final String VALUE_FOREGROUND = "foreground";
    public static final String VALUE_BACKGROUND = "background";

    public int getCurrentState() {
        return currentState;
    }

    /**
     * An unknown code returns null, so setCurrentState then logs "Setting State null".
     */
    public String getCurrentStateToString(){
        switch (currentState){
            case STATE_NPA_SHUT_DOWN:
                return "STATE_NEXON_ANALYTICS_SHUT_DOWN";
            case STATE_GETTING_READY:
                return "STATE_GETTING_READY";
            case STATE_BE_READY:
                return "STATE_BE_READY";
            case STATE_STOP:
                return "STATE_STOP";
            case STATE_RUNNING:
                return "STATE_RUNNING";
            default:
                return null;
        }
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
        NPALogger.d("Setting State " + getCurrentStateToString());
    }
    public boolean isActivityVisible() {
        return activityVisible;
    }

    public void setActivityVisible(boolean activityVisible) {
        this.activityVisible = activityVisible;
    }

    public String getActivityVisibleString() {
        return activityVisible ? VALUE_FOREGROUND : VALUE_BACKGROUND;
    }


    /**
     * True for codes 2, 3 and 4; for -1, 1 or any lower code it logs an error and returns false.
     */
    public boolean isReadyState() {
        if (getCurrentState() >= STATE_BE_READY)
            return true;
        NPALogger.e("NexonAnalytics is not Initialized!");
        return false;
    }

    private int currentState = STATE_NPA_SHUT_DOWN;
    /**
     * Visibility defaults to true, so getActivityVisibleString reports foreground until told
     * otherwise.
     */
    private boolean activityVisible = true;

}
