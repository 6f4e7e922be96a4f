/*
 * Declares an empty abstract class with no fields or methods.
 */
package kr.co.callalin.toy.android.ui.board;

public abstract class NXPEveDialog$$ExternalSyntheticApiModelOutline1 {
}
