/*
 * Empty abstract class with no members; it cannot be instantiated.
 */
package com.callalin.fo4;

public abstract class NFOApiHelper {
}
