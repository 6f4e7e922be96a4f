/*
 * Callback contract whose single method receives an integer error code.
 */
package com.callalin.core.util;

public interface NXWAFErrorObserver {
    void onWafError(int errCode);
}
