/*
 * Empty abstract class in the main package; it declares no members.
 */
package com.callalin.fo4.main;

public abstract class NFOMainActivity$$ExternalSyntheticApiModelOutline1 {
}
