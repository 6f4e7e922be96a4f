/*
 * Reply to creating an MG token, holding the token string and its expirationDate. The constructors
 * chain down to the three-argument one, which tags the result with CreateMGToken.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCreateMGTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyCreateMGTokenResult() {
        this(0, "", "");
    }

    public NXToyCreateMGTokenResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyCreateMGTokenResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.CreateMGToken.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public String mgToken;
        /**
         * Stored as a long and left at 0 until set.
         */
        public long expirationDate;

        /**
         * Package-private, so only code in this package can create a ResultSet; the result field
         * makes one for each instance.
         */
        ResultSet() {}
    }
}
