/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.callalin.fo4.browser.base;

abstract public class NFOBaseBrowserActivity$$ExternalSyntheticApiModelOutline0 {
}
