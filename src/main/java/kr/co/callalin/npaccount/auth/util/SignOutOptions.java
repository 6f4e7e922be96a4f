package kr.co.callalin.npaccount.auth.util;

/**
 * Enum used for selecting behaviour on sign out.
 */

public enum SignOutOptions {

	/**
	 * Default is the only option this enum declares.
	 */
	Default
}
