/*
 * Lifecycle states with codes rising from 1 to 6. NPAActivityManager compares these codes
 * numerically and treats 4 and above as not in the foreground, so the order must be kept.
 */
package com.callalin.platform.stat.analytics.feature.inputevent;

public enum NPAActivityState {

    VALUE_ACTIVITY_STATE_CREATED(0x01),
    VALUE_ACTIVITY_STATE_STARTED(0x02),
    VALUE_ACTIVITY_STATE_RESUMED(0x03),
    VALUE_ACTIVITY_STATE_PAUSED(0x04),
    VALUE_ACTIVITY_STATE_STOPPED(0x05),
    VALUE_ACTIVITY_STATE_DESTROYED(0x06)
    ;
    private final int value;

    private NPAActivityState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
