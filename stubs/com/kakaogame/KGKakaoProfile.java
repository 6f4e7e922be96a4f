// Stand-in for the Kakao Games SDK (com.kakaogame), a partner SDK no registry serves:
// KGKakaoProfile, a Kakao profile, and the page of invitable friends.
package com.kakaogame;

import java.util.List;

public class KGKakaoProfile extends KGIdpProfile {

    private final String nickname;
    private final String profileImageUrl;
    private final String thumbnailImageUrl;
    private final boolean allowedMessage;
    private final int remainingInviteCount;
    private final int remainingGroupMessageCount;

    KGKakaoProfile(String memberKey, String nickname, String profileImageUrl, String thumbnailImageUrl,
                   boolean allowedMessage, int remainingInviteCount, int remainingGroupMessageCount) {
        super(memberKey);
        this.nickname = nickname;
        this.profileImageUrl = profileImageUrl;
        this.thumbnailImageUrl = thumbnailImageUrl;
        this.allowedMessage = allowedMessage;
        this.remainingInviteCount = remainingInviteCount;
        this.remainingGroupMessageCount = remainingGroupMessageCount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public boolean isAllowedMessage() {
        return allowedMessage;
    }

    public int getRemainingInviteCount() {
        return remainingInviteCount;
    }

    public int getRemainingGroupMessageCount() {
        return remainingGroupMessageCount;
    }

    public static class KGKakaoFriendsResponse {
        private final int totalCount;
        private final List<KGKakaoProfile> friendList;

        KGKakaoFriendsResponse(int totalCount, List<KGKakaoProfile> friendList) {
            this.totalCount = totalCount;
            this.friendList = friendList;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<KGKakaoProfile> getFriendList() {
            return friendList;
        }
    }
}
