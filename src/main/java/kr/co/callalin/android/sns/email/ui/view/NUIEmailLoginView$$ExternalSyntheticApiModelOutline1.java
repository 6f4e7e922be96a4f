/*
 * Declares another empty abstract class here, holding no members or state.
 */
package kr.co.callalin.android.sns.email.ui.view;

public abstract class NUIEmailLoginView$$ExternalSyntheticApiModelOutline1 {}
