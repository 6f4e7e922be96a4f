/*
 * A plain data record with no logic, filled from the server's reply. NXPKakaoFriendInfo extends it
 * with game meta data.
 */
package kr.co.callalin.npaccount.sns.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * A Kakao player as the provider reports it, with the account it is linked to (npsn 0 and an
 * empty guid when it is not linked).
 */
@ExcludeFromDocs
public class NXPKakaoUserInfo extends NXClassInfo {
    public String guid;
    public long npsn;
    public String playerId;
    public String memberKey;
    public String nickname;
    public String profileImageUrl;
    public String thumbnailImageUrl;
    public boolean isAllowedMessage;
    /**
     * The counts are plain ints, and no range is enforced here.
     */
    public int remainingInviteCount;
    public int remainingGroupMessageCount;
    public String accessToken;
}
