package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

/**
 * 배너 리스트 조회 result.
 */
@ExcludeFromDocs
public class NXToyBannerListResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    /**
     * 생성자
     *
     * @param resultCode  result code
     * @param errorCode   error code
     * @param errorDetail error detail
     */
    public NXToyBannerListResult(int resultCode, String errorCode, String errorDetail) {
        // The GetBannerList tag links this result to the banner list request.
        super(resultCode, errorCode, errorDetail, NXToyRequestTag.GetBannerList.getValue());
    }

    /**
     * 기본생성자
     */
    public NXToyBannerListResult() {
        this(0, "", "");
    }

    /**
     * 생성자
     *
     * @param resultCode  result code
     * @param errorCode   error code
     */
    public NXToyBannerListResult(int resultCode, String errorCode) {
        this(resultCode, errorCode, "");
    }

    /**
     * bannerList stays null until filled in, so callers should check it before iterating.
     */
    public class ResultSet extends NXClassInfo {
        public List<NXToyBanner> bannerList;
    }
}
