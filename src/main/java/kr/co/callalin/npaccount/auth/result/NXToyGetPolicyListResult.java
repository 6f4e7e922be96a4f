/*
 * Reply listing terms policies as NXPPolicy objects. The constructors fill missing text with empty
 * strings and delegate to the three-argument one, which tags the result with GetPolicyList. The
 * result field is created up front, so it exists even for error results, though its list does not.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

/**
 * 이용약관 목록 조회 결과
 */
@ExcludeFromDocs
public class NXToyGetPolicyListResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyGetPolicyListResult() {
        this(0, "", "");
    }

    public NXToyGetPolicyListResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetPolicyListResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPolicyList.getValue());
    }

    public class ResultSet extends NXClassInfo{
        /**
         * Null until filled, so a missing list and an empty list are different cases.
         */
        public List<NXPPolicy> policyList;
    }
}
