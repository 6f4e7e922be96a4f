/*
 * Response type whose result field starts as a new inner ResultSet holding just one success flag,
 * which defaults to false.
 */
package com.callalin.platform.stat.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NPAnalyticsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public boolean success;
    }

}
