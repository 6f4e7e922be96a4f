/*
 * Lists each share target with a type number, a package name and a button label, fixed at
 * construction and read through getters.
 */
package com.callalin.core.requestpostman.constants;

/**
 * Share targets of the share dialog. The type number is what the share result reports as
 * shareAppNo (ALL: the dialog was closed without choosing), and the dialog lists the targets in
 * type order. The package name is the app a share intent is sent to; SMS and e-mail use the
 * system's own intents.
 */
public enum NXToyShareType {
    /**
     * ALL has no package and an empty label, so toString gives "" for it; its type 0 stands for no
     * choice.
     */
    ALL(0, "", ""),
    FACEBOOK(1, "com.facebook.katana", "Facebook"),
    TWITTER(2, "com.twitter.android", "X"),
    LINE(3, "jp.naver.line.android", "LINE"),
    BAND(4, "com.nhn.android.band", "BAND"),
    /**
     * SMS and EMAIL leave the package empty because no single app is targeted.
     */
    SMS(5, "", "SMS"),
    EMAIL(6, "", "Email");

    private final int type;
    private final String packageName;
    private final String displayName;

    NXToyShareType(int type, String packageName, String displayName) {
        this.type = type;
        this.packageName = packageName;
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * The name shown on the target's button.
     */
    @Override
    public String toString() {
        // Returns the label rather than the constant name, e.g. TWITTER prints as "X".
        return displayName;
    }
}
