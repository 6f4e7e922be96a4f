/*
 * Declares an empty abstract class with no fields or methods.
 */
package kr.co.callalin.mdev.android.view.dialog;

abstract public class NXPDialogFragment$$ExternalSyntheticApiModelOutline0 {
}
