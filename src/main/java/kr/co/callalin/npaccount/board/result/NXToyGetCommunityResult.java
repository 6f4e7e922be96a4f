/*
 * Holds a community reply under the ShowCommunity tag: the current community's id, alias, title,
 * language, countries and home layout, plus a list of regional alternatives. The shorter
 * constructors chain down to the three-argument one with code 0 and empty strings.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

@ExcludeFromDocs
public class NXToyGetCommunityResult extends NXToyResult {

    public NXToyGetCommunityResult(int resultCode, String message, String detailMessage) {
        super(resultCode, message, detailMessage, NXToyRequestTag.ShowCommunity.getValue());
    }

    public NXToyGetCommunityResult() {
        this(0, "");
    }

    public NXToyGetCommunityResult(int resultCode, String message) {
        this(resultCode, message, "");
    }

    public String alias;
    public long communityId;
    public NXToyCommunityHome communityHome;
    public String userTitle;
    public String languageCode;
    public List<String> countryCodes;
    /**
     * Starts as an empty list, while countryCodes and the other reference fields stay null until
     * set.
     */
    public List<NXPCommunityRegionChange> regionChangeList = new ArrayList<>();

    /**
     * Each entry describes one alternative community; stickerUseYn and sdkFooterYn are kept as raw
     * strings rather than booleans.
     */
    public class NXPCommunityRegionChange extends NXClassInfo {
        public long communityId;
        public String alias;
        public String gaCode;
        public String communityType;
        public String userTitle;
        public String languageCode;
        public List<String> countryCodes;
        public String stickerUseYn;
        public String sdkFooterYn;

    }
}
