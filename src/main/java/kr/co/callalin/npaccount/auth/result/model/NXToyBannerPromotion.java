package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

/**
 * left, top, right and bottom are pixel insets kept out of the public docs.
 */
public class NXToyBannerPromotion extends NXClassInfo {
    public int bannerId;
    public int segmentId;
    public String segmentName;
    public int frequency;
    public int maximum;
    public String bannerName;
    public int width;
    public int height;
    public int rotation;
    public float opacity;
    public int touchEvent;
    @ExcludeFromDocs
    public int left;
    @ExcludeFromDocs
    public int top;
    @ExcludeFromDocs
    public int right;
    @ExcludeFromDocs
    public int bottom;
    public List<NXToyConditionalBannerImage> imgList;
    public List<NXToyConditionalBannerOption> optionList;
    public List<NXToyConditionalBannerButton> buttonList;

    /**
     * Codes run contiguously from 0 to 11, so each constant's value matches its ordinal.
     */
    public enum NXToyPromotionBannerButtonType {
        META_PURCHASED(0), // 메타 이동과 함께 구매처리를 해야 하는 경우
        META(1), // 메타 이동
        URL(2), // 브라우저 오픈 - 공통으로 처리하도록
        CLOSE_BUTTON(3), // 클로즈 버튼
        DO_NOT_SHOW_TODAY(4), // 오늘 하루 보지 않기
        URL_SCHEME_PURCHASED(5), // urlScheme 이동과 함께 구매처리를 해야 하는 경우
        URL_SCHEME(6),
        COMMUNITY(7), // 커뮤티 지정 글로 이동
        SURVEY(8), // 설문조사
        URL_BROWSER(9), // 인텐트 뜨도록 디폴드 브라우저 오픈하는 경우
        DO_NOT_SHOW_ANYMORE(10), // 다시 보지 않기
        BYPASS_AUTH_URL(11)
        ;

        private final int value;
        NXToyPromotionBannerButtonType(int value) {
            this.value = value;
        }

        /**
         * Unlike the banner land type, an unmatched code returns null, so callers must check for
         * it.
         */
        public static NXToyPromotionBannerButtonType valueOf(int value) {
            for(NXToyPromotionBannerButtonType type : NXToyPromotionBannerButtonType.values()) {
                if (type.value == value){
                    return type;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }
}
