/*
 * Numbers the log levels so they can be compared by value.
 */
package com.callalin.core.toylog.constant;

/**
 * Values run from 1 (DEVELOP) to 5 (ERROR) in declaration order, as in NXPLogLevel.
 */
public enum NXToyLogLevel
{
    /**
     * NXToyPlexLogger maps levels by name, so these names must match NXPLogLevel's.
     */
    DEVELOP(1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    ERROR(5);

    private final int value;

    NXToyLogLevel(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
