/*
 * Activity lifecycle states, numbered 1 to 6 in lifecycle order so callers can compare stages by
 * value, as the paused check does.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.inputevent;

public enum NPAActivityState {
    VALUE_ACTIVITY_STATE_CREATED(1),
    VALUE_ACTIVITY_STATE_STARTED(2),
    VALUE_ACTIVITY_STATE_RESUMED(3),
    VALUE_ACTIVITY_STATE_PAUSED(4),
    VALUE_ACTIVITY_STATE_STOPPED(5),
    VALUE_ACTIVITY_STATE_DESTROYED(6);

    private final int value;

    private NPAActivityState(int val){this.value = val;}

    public int getValue() {return this.value;}
}
