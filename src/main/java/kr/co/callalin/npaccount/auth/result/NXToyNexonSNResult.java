/*
 * Reply giving a user's nexonSN together with npSN, guid, memberId, memberType and memSNUuid. The
 * three-argument constructor tags the result with GetNexonSN, while the four-argument one takes
 * the tag from the caller, so other requests can reuse this result shape.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

public class NXToyNexonSNResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyNexonSNResult() {
        this(0, "", "");
    }

    public NXToyNexonSNResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyNexonSNResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetNexonSN.getValue());
    }

    /**
     * Passes the caller's tag straight to the base class instead of GetNexonSN.
     */
    public NXToyNexonSNResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public class ResultSet extends NXClassInfo{
        /**
         * Numeric form; nexonSNString holds a String form beside it, and nothing here keeps the
         * two in step.
         */
        public long nexonSN;

        public long npSN;

        public String guid;

        @ExcludeFromDocs
        public String memberId;

        @ExcludeFromDocs
        public int memberType;

        public String memSNUuid;

        public String nexonSNString;
    }
}
