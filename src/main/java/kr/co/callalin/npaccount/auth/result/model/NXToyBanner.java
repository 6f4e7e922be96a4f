/*
 * Describes one banner: its image, landing info and URLs, int land type codes and optional
 * community targets for both the banner and its image. NXToyBannerLandType gives names to the int
 * codes 0 to 6, and its valueOf turns any other code into NONE.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

public class NXToyBanner extends NXClassInfo {
    public int sn;
    public String bannerName;
    public String imgURL;
    public String landInfo;
    public String imgLandInfo;
    public String landURL;
    public String imgLandURL;
    public int landType;
    public int imgLandType;
    public String buttonText;
    public NXToyBannerCommunity community;
    public NXToyBannerCommunity imgCommunity;

    /**
     * This class is non-static, so creating it with new needs an enclosing NXToyBanner, unlike the
     * static community class in NXToyConditionalBannerButton.
     */
    public class NXToyBannerCommunity extends NXClassInfo {
        public long communityId;
        public long threadId;
        public List<String> country;
        @ExcludeFromDocs
        public String alias;
    }

    public enum NXToyBannerLandType {

        /**
         * Open URL
         */
        OPEN_URL(0),
        /**
         * Meta 이동
         */
        META(1),
        /**
         * None.
         */
        NONE(2),
        /**
         * WebView Open.
         */
        WEB_VIEW(3),
        /**
         * 공지 상세.
         */
        NOTICE(4),
        /**
         * 커뮤직티 글
         */
        COMMUNITY(5),
        /**
         * 설문 이동.
         */
        SURVEY(6);

        /**
         * The codes run from 0 to 6 without gaps in declaration order, so each one equals its
         * constant's ordinal.
         */
        private final int value;

        NXToyBannerLandType(int value) {
            this.value = value;
        }

        /**
         * valueOf scans every constant, and a code outside 0 to 6, for example 9, returns NONE
         * rather than null.
         */
        @ExcludeFromDocs
        public static NXToyBannerLandType valueOf(int value) {
            for(NXToyBannerLandType type : NXToyBannerLandType.values()) {
                if (type.value == value){
                    return type;
                }
            }
            return NXToyBannerLandType.NONE;
        }

        /**
         * getValue returns the raw code, which valueOf turns back into the same constant for each
         * of the seven.
         */
        public int getValue() {
            return value;
        }
    }
}
