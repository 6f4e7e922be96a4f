/*
 * Keeps the analytics SDK's lifecycle state as an integer code, plus a foreground/background flag,
 * in a single enum instance. State changes go through setCurrentState, which also logs the new
 * state's name. isReadyState then gates work by comparing the code numerically, so the numeric
 * order of the constants carries meaning.
 */
package com.callalin.platform.stat.analytics.core;

import com.callalin.platform.stat.analytics.util.NPALogger;

public enum NPAStateManager {
    INSTANCE;

    public static NPAStateManager getInstance() {
        return INSTANCE;
    }

    /** Nexon Analytics 내부 상태 **/
    public static final int STATE_NPA_SHUT_DOWN = -1;
    public static final int STATE_GETTING_READY = 1;
    public static final int STATE_BE_READY = 2;
    public static final int STATE_STOP = 3;

    public static final int STATE_RUNNING = 4;


    public static final String VALUE_FOREGROUND = "foreground";
    public static final String VALUE_BACKGROUND = "background";

    /**
     * Starts shut down, so isReadyState is false until some caller sets a state of 2 or higher.
     */
    private int currentState = STATE_NPA_SHUT_DOWN;
    private boolean activityVisible = true;

    public boolean isReadyState() {
        // Numeric check: BE_READY (2), STOP (3) and RUNNING (4) all count as ready. SHUT_DOWN (-1)
        // and GETTING_READY (1) do not, and they log an error.
        if (getCurrentState() >= STATE_BE_READY) return true;
        else {
            NPALogger.e("NexonAnalytics is not Initialized!");
            return false;
        }
    }

    public String getActivityVisibleString() {
        return activityVisible ? VALUE_FOREGROUND : VALUE_BACKGROUND;
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getCurrentStateToString() {
        String state = null;
        switch (currentState) {
            case STATE_NPA_SHUT_DOWN:
                state = "STATE_NEXON_ANALYTICS_SHUT_DOWN";
                break;
            case STATE_GETTING_READY:
                state = "STATE_GETTING_READY";
                break;
            case STATE_BE_READY:
                state = "STATE_BE_READY";
                break;
            case STATE_STOP:
                state = "STATE_STOP";
                break;
            case STATE_RUNNING:
                state = "STATE_RUNNING";
                break;
        }

        // A code that matches no case, such as 0, yields null.
        return state;
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }                       // 실제 Foreground/background 상태

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
        NPALogger.d("Setting State " + getCurrentStateToString());
    }

    public void setActivityVisible(boolean activityVisible) {
        this.activityVisible = activityVisible;
    }


}
