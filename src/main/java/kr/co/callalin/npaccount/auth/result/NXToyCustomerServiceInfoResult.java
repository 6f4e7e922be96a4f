/*
 * Customer-service information reply with a title, company, company number, phone, a rating with
 * its fields, and a list of item entries. The constructors fill missing error text and detail with
 * empty strings and lead into the three-argument one, which tags the result with GetSvcInfoForCS.
 * ResultSet is an inner class, so each one is tied to the result that created it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyCustomerServiceItemInfo;

/**
 * 고객센터 정보 조회결과
 */
@ExcludeFromDocs
public class NXToyCustomerServiceInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyCustomerServiceInfoResult() {
        this(0, "", "");
    }

    public NXToyCustomerServiceInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyCustomerServiceInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetSvcInfoForCS.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public String title;

        public String company;

        public String companyNo;

        public String tel;

        public String grbRating;

        /**
         * Both lists start null, not empty, so check for null before iterating when the reply left
         * them out.
         */
        public List<String> grbField;

        public List<NXToyCustomerServiceItemInfo> items;
    }
}
