/*
 * Models one community banner, with image URLs, link data and a display window as strings, and
 * maps a link type name to an enum; isEmptyBanner tells whether there is any image to show.
 */
package kr.co.callalin.npaccount.board.result.model;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXStringUtil;

@Deprecated
public class NXToyCommunityBanner {

    public long bannerId;
    public String horizontalImageUrl;
    public String verticalImageUrl;
    public String linkType;
    public String linkValue;
    public String exposureType;
    public String startDate;
    public String endDate;
    public String title;
    public String osType;

    public enum NXToyCommunityBannerLinkType {
        WEB_LINK(0),
        THREAD(1),
        BOARD(2),
        META(3),
        CUSTOM_VIEW(4),
        TAB(5),
        INSIGN_AUTH(6),
        NONE(999);

        NXToyCommunityBannerLinkType(int value) {
            this.value = value;
        }
        private int value;
        /**
         * Returns the number as a string, e.g. THREAD gives "1" and NONE gives "999".
         */
        public String getValue() {
            return String.valueOf(value);
        }

        @Nullable
        public static NXToyCommunityBannerLinkType valueOrNullOf(String value) {
            NXToyCommunityBannerLinkType result = null;
            if (NXStringUtil.isNull(value))
                return result;
            for (NXToyCommunityBannerLinkType temp: NXToyCommunityBannerLinkType.values()) {
                if (value.equals(temp.name())) {
                    result = temp;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * True only when both image URLs are null or empty; one image alone keeps the banner
     * non-empty.
     */
    public boolean isEmptyBanner() {
        return NXStringUtil.isNullOrEmpty(horizontalImageUrl) && NXStringUtil.isNullOrEmpty(verticalImageUrl);
    }

}
