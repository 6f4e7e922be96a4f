/*
 * Holds two mutable static integers, both starting at 1.
 */
package com.callalin.fo4;

public abstract class NFOConstants {
    public static int LAS_APP_ID = 1;
    public static int LAS_AUTH_TYPE = 1;
}
