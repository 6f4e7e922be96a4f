package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;

/**
 * Promotion result
 */
public class NXToyPromotionResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    /**
     * Instantiates a new Nxtoy promotion result.
     *
     * @param resultCode  the result code
     * @param errorCode   the error code
     * @param errorDetail the error detail
     */
    public NXToyPromotionResult(int resultCode, String errorCode, String errorDetail) {
        // The GetPromotion tag links this result to the promotion request.
        super(resultCode, errorCode, errorDetail, NXToyRequestTag.GetPromotion.getValue());
    }

    /**
     * Instantiates a new Nxtoy promotion result.
     */
    public NXToyPromotionResult() {
        this(0, "", "");
    }

    /**
     * Instantiates a new Nxtoy promotion result.
     *
     * @param resultCode the result code
     * @param errorCode  the error code
     */
    public NXToyPromotionResult(int resultCode, String errorCode) {
        this(resultCode, errorCode, "");
    }

    /**
     * The landscape and portrait lists are separate and filled independently; either can be null,
     * and their lengths need not match.
     */
    public class ResultSet extends NXClassInfo {
        public List<NXToyBannerPromotion> bannerList;
        public List<NXToyBannerPromotion> portraitBannerList;
    }
}
