package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

public class NXToyConditionalBannerButton extends NXClassInfo {
    public int linkId;
    /**
     * Codes match NXToyPromotionBannerButtonType; use its valueOf and expect null for unknown
     * codes.
     */
    public int type; // 0: 결제후 Meta 이동(결제되면 Meta 이동), 1: Meta 이동(Meta 정보만 사용, 좌,우,상,하는 오른쪽에 붙임), 2: URL 이동,  3: 닫기(좌,우,상,하는 오른쪽에 붙임), 4: 오늘 하루 보지 않기(좌,우,상,하는 오른쪽에 붙임), 5: 결제후 urlScheme 이동(결제되면 urlScheme 이동때문에 id 추가함), 6: urlScheme 이동(urlScheme 이동때문에 id 추가함), 7: 커뮤니티(검색 서비스처럼 참조하면 됨)
    public String pid;
    public String urlScheme;
    public String meta;
    public String url;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public NXToyConditionalBannerCommunity community;
    /**
     * Static nested class, so it can be built without a button instance, unlike the banner's
     * version.
     */
    public static class NXToyConditionalBannerCommunity extends NXClassInfo {
        public long communityId;
        public long threadId;
        public List<String> country;
        @ExcludeFromDocs
        public String alias;
    }
}
