/*
 * Static native entry points for the ping module, in call order init, then report, then getResult.
 * The private constructor keeps the class from being instantiated, and nothing here loads the
 * library itself.
 */
package com.callalin.platform.network.ping;

/**
 * Java side of the "nxping-wrapper" native library. NXPToyPing loads the libraries and calls
 * these only after both loaded.
 */
public final class NXPingBridge {
    private NXPingBridge() {}

    /**
     * Sets up the ping module for this app and report identifier; call before report.
     */
    public static native void init(String packageName, String identifier);

    /**
     * Pings the host, sampled at the given rate, and keeps the outcome for getResult.
     */
    public static native int report(String host, float sampleRate);

    /**
     * The JSON outcome of the last report call.
     */
    public static native String getResult();
}
