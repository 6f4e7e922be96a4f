/*
 * Holds the build string that getSdkVersion reports and initialize logs.
 */
package com.callalin.platform.store;

final class NexonStoreVersion {
    public final static String BUILD = "1.4.15";
}
