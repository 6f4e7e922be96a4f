/*
 * Builds a GET request for one community's info. The path segment, community id and country code
 * are joined into one URL, an optional move id query is appended, and the reply is parsed into
 * NXToyGetCommunityResult.
 */
package kr.co.callalin.npaccount.board.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

@Deprecated
public class NXToyGetCommunityInfoRequest extends NXToyCommunityRequest {

    public static final String COMMUNITY_API_PATH = "/api/v1/";

    public NXToyGetCommunityInfoRequest(@NonNull String communityType, @NonNull String communityId, @NonNull String countryCode, long moveId) {
        super.setMethod(NXToyRequestMethod.GET);
        // Any communityType other than exactly "board" selects the thread path, e.g. "board", "7",
        // "KR" gives /api/v1/board/7/communityInfo?countryCode=KR.
        super.addPathToHttpURL(COMMUNITY_API_PATH
                + (communityType.equals("board") ? "board/" : "thread/")
                + communityId
                + "/communityInfo?countryCode=" + countryCode);

        // A zero or negative moveId adds nothing; the "&" is valid because the path above already
        // opened the query with "?".
        if (moveId > 0) {
            super.addPathToHttpURL("&moveId=" + String.valueOf(moveId));
        }

        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
