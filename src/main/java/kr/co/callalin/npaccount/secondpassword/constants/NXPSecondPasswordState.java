/*
 * Maps the server's numeric second-password status to named states and back. Each constant carries
 * its number, getValue hands it out, and valueOf(int) searches the constants for a match.
 */
package kr.co.callalin.npaccount.secondpassword.constants;

/**
 * State of the user's second password as the server reports it (the authStatus number).
 */
public enum NXPSecondPasswordState {
    Unregistered(0),
    Registered(1),
    /**
     * Registered, waiting for the confirmation mail to be answered.
     */
    Processing(2),
    /**
     * A reset was requested and a new password must be set.
     */
    Reset(3),
    /**
     * Too many wrong passwords; verification is blocked.
     */
    Locked(4);

    private final int value;

    NXPSecondPasswordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown numbers count as Unregistered.
     */
    public static NXPSecondPasswordState valueOf(int value) {
        // Scans values() in declaration order. valueOf(4) returns Locked, while 7 or -1 matches no
        // constant and falls through to the default below.
        for (NXPSecondPasswordState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return Unregistered;
    }
}
