/*
 * Holds the response to a banner click count request. It carries only the inherited result code
 * and error fields, tagged as IncrBannerClickCount.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyIncrBannerClickCountResult extends NXToyResult {

    /**
     * 생성자
     *
     * @param resultCode
     * @param errorCode
     * @param errorDetail
     */
    public NXToyIncrBannerClickCountResult(int resultCode, String errorCode, String errorDetail) {
        super(resultCode, errorCode, errorDetail, NXToyRequestTag.IncrBannerClickCount.getValue());
    }

    /**
     * 기본생성자
     */
    public NXToyIncrBannerClickCountResult() {
        // Defaults to result code 0, with an empty error code and an empty detail.
        this(0, "", "");
    }

    /**
     * 생성자
     *
     * @param resultCode
     * @param errorCode
     */
    public NXToyIncrBannerClickCountResult(int resultCode, String errorCode) {
        // Leaves the error detail empty when only a result code and an error code are given.
        this(resultCode, errorCode, "");
    }
}
