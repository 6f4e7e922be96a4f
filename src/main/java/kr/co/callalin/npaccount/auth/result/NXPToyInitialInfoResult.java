/*
 * Result tagged with NXToyRequestTag.EnterToy. Its ResultSet holds optional maintenance data and
 * optional penalty info, and either may be absent. Every constructor chains to the tagged
 * three-argument one.
 */
package kr.co.callalin.npaccount.auth.result;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;

public class NXPToyInitialInfoResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXPToyInitialInfoResult(int httpResponseCode, String resultCode, String resultMsg) {
        super(httpResponseCode, resultCode, resultMsg, NXToyRequestTag.EnterToy.getValue());
    }

    public NXPToyInitialInfoResult() {
        this(0, "", "");
    }

    public NXPToyInitialInfoResult(int httpResponseCode, String resultCode) {
        this(httpResponseCode, resultCode, "");
    }

    public class ResultSet extends NXClassInfo {
        /**
         * Null means no maintenance data was given, so callers must check before reading it.
         */
        @Nullable
        public NXPToyServiceMaintenanceData maintenanceData;
        /**
         * Nullable in the same way as maintenanceData.
         */
        @Nullable
        public NXPToyNsrrsPenaltyInfo nsrrsPenaltyInfo;
    }
}
