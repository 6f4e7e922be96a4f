/*
 * Wraps a maintenance check response and exposes the maintenance data through an eagerly created
 * ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;

public class NXPCheckMaintenanceResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    /**
     * The empty body still runs the base class's no-argument constructor implicitly.
     */
    public NXPCheckMaintenanceResult() {

    }

    public NXPCheckMaintenanceResult(int httpResponseCode, String resultCode) {
        super(httpResponseCode, resultCode);
    }

    public class ResultSet {
        /**
         * Left null until filled in.
         */
        public NXPToyServiceMaintenanceData maintenanceData;
    }
}
