package kr.co.callalin.android.sns;

/**
 * A user in a provider's friend list.
 */
public class NPAuthUser {
}
