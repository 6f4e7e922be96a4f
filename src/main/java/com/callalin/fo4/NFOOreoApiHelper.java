/*
 * Abstract holder whose static prepare method has an empty body.
 */
package com.callalin.fo4;

public abstract class NFOOreoApiHelper {
    public static void prepare() {
    }
}
