/*
 * Result of a maintenance check: NXToyResult plus a ResultSet holding a ToyMaintenanceInfo. Unlike
 * its siblings it passes no request tag, and its ResultSet does not extend NXClassInfo.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;

public class CheckMaintenanceResult extends NXToyResult {

    public class ResultSet {
        public ToyMaintenanceInfo maintenanceInfo;

    }

    public ResultSet result = new ResultSet();

    public CheckMaintenanceResult() {
        super();
    }

    public CheckMaintenanceResult(int errorCode, String errorDetail) {
        super(errorCode, errorDetail);
    }

}
