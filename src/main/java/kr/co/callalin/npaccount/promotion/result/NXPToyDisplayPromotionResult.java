package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBannerPromotion;

public class NXPToyDisplayPromotionResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    /**
     * Instantiates a new Nxp toy display promotion result.
     *
     * @param resultCode  the result code
     * @param errorCode   the error code
     * @param errorDetail the error detail
     */
    public NXPToyDisplayPromotionResult(int resultCode, String errorCode, String errorDetail) {
        // The tag ties this result to the DisplayPromotion request, so it must not be reused for
        // other requests.
        super(resultCode, errorCode, errorDetail, NXToyRequestTag.DisplayPromotion.getValue());
    }

    /**
     * Instantiates a new Nxp toy display promotion result.
     */
    public NXPToyDisplayPromotionResult() {
        // The default is result code 0 with empty error strings, which is the state before any
        // response fills it in.
        this(0, "", "");
    }

    /**
     * Holds one landscape banner and one portrait banner; either may be null when the response
     * omits it.
     */
    public class ResultSet extends NXClassInfo {
        public NXToyBannerPromotion bannerData;
        public NXToyBannerPromotion portraitBannerData;
    }
}
