/*
 * Callback with a success path carrying a long community id and a failure path carrying a code,
 * message and channel name.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface NXPGetCommunityIdListener {
    void onSuccess(long communityId);
    void onFailure(int code, String msg, String channelName);
}
