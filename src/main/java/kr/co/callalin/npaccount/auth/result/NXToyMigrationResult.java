/*
 * Reply for linking existing user information, giving guid, npToken and npsn. The constructors
 * fill missing text with empty strings and chain into the three-argument one, which tags the
 * result with Migration.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 기존 이용자 정보 연동 결과
 */
public class NXToyMigrationResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyMigrationResult() {
        this(0, "", "");
    }

    public NXToyMigrationResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyMigrationResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.Migration.getValue());
    }

    public class ResultSet extends NXClassInfo{
        public String guid;

        public String npToken;

        public long npsn;

        /**
         * Package-private, so only this package creates ResultSets; each result makes one through
         * its field initializer.
         */
        ResultSet() {}
    }
}
