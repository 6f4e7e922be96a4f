/*
 * Lazily created singleton holding the app set ID and its scope. Double-checked locking on a
 * volatile field creates the instance once. Until setAppSetIdInfo runs, the ID reads as an empty
 * string and the scope as -1.
 */
package com.callalin.core.android;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPDevice {
    private static volatile NXPDevice instance = null;

    private String appSetId = null;
    private int appSetScope = -1;

    public static NXPDevice getInstance() {
        if (instance == null) {
            synchronized (NXPDevice.class) {
                if (instance == null) {
                    instance = new NXPDevice();
                }
            }
        }
        return instance;
    }

    public String getAppSetId() {
        // A null ID, whether never set or set to null, reads back as an empty string.
        return (appSetId == null) ? "" : appSetId;
    }

    public int getAppSetIdScope() {
        return appSetScope;
    }

    public void setAppSetIdInfo(int scope, String id){
        this.appSetScope = scope;
        this.appSetId = id;
    }
}
