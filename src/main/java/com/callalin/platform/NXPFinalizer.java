/*
 * Declares a single public no-argument finalize() method for implementers; the interface is marked
 * deprecated.
 */
package com.callalin.platform;

@Deprecated
public interface NXPFinalizer {
    void finalize();
}
