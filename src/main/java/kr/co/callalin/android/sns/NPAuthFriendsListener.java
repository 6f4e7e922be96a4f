/*
 * A friend list can arrive over several calls; NPFacebook answers with CODE_NOT_SUPPORT, isNext
 * false and a null list.
 */
package kr.co.callalin.android.sns;

import java.util.List;

/**
 * Receives one page of a provider's friend list; isNext tells whether another page follows.
 */
public interface NPAuthFriendsListener {
    void onResult(int code, String message, boolean isNext, List<NPAuthUser> userList);
}
