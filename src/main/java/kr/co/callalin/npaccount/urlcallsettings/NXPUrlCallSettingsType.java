/*
 * Maps a numeric link type to a way of showing a URL. valueOf(int) scans the constants and returns
 * UNKNOWN when no value matches.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public enum NXPUrlCallSettingsType {
    UNKNOWN(-1),
    TYPE_WEB_VIEW(0),
    TYPE_BROWSER(1),
    TYPE_BYPASS_AUTH_WEB_VIEW(2);

    private int value;

    NXPUrlCallSettingsType(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String). For example, 2 gives TYPE_BYPASS_AUTH_WEB_VIEW, and
     * 5 gives UNKNOWN, whose own value is -1.
     */
    public static NXPUrlCallSettingsType valueOf(int type) {
        for (NXPUrlCallSettingsType t : NXPUrlCallSettingsType.values()) {
            if (t.value == type) {
                return t;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
