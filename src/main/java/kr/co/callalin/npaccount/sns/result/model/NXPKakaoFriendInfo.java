/*
 * Extends the Kakao user record with the list of game meta entries, so a friend can be used
 * wherever an NXPKakaoUserInfo is expected.
 */
package kr.co.callalin.npaccount.sns.result.model;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * A Kakao friend, with the game meta information stored for its account (null when none).
 */
@ExcludeFromDocs
public class NXPKakaoFriendInfo extends NXPKakaoUserInfo {
    public List<NXPGameMetaInfo> metaList;
}
