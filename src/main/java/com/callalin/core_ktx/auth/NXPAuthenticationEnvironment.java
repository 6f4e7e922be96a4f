/*
 * Enumerates authentication environments, each with a fixed integer code returned by getValue; the
 * codes jump from 5 to 11.
 */
package com.callalin.core_ktx.auth;

public enum NXPAuthenticationEnvironment {
    UNKNOWN     (0),
    TOYNPSN     (1),
    TPA         (2),
    KRPC        (3),
    JPPC        (4),
    ARENA       (5),
    GAMANIA     (11),
    ;

    NXPAuthenticationEnvironment(int value) {
        this.value = value;
    }

    private final int value;

    public int getValue() {
        return this.value;
    }
}
