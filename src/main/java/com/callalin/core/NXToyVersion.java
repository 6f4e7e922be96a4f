/*
 * Holds the library version string as one public constant.
 */
package com.callalin.core;

public class NXToyVersion  {
    public static final String VERSION = "1.6.7";
}
