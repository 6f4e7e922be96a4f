/*
 * Reply that maps a membership ID to its nexonSN, along with memberId, memberType, npSN and
 * memSNUuid. The no-argument constructor passes empty strings, and the three-argument one tags the
 * result with GetNexonSNByMembershipId.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyGetNexonSNByMembershipIdResult() {
        this(0, "", "");
    }

    public NXToyGetNexonSNByMembershipIdResult(int errorCode, String errorText) {
        this(errorCode, errorText, errorText);
    }

    public NXToyGetNexonSNByMembershipIdResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetNexonSNByMembershipId.getValue());
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Here nexonSN is a String, while NXToyNexonSNResult keeps a long nexonSN plus a separate
         * nexonSNString, so convert the value when moving it between them.
         */
        public String nexonSN;

        public String memberId;

        public int memberType;

        public long npSN;

        public String memSNUuid;
    }
}
