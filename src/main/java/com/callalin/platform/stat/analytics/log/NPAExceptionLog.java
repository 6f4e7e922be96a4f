/*
 * Exception log whose body holds, under "crashdumps", the list passed to setExceptionInfo. The
 * body is built from the field at the moment createLogBody runs, so the list must be set before
 * that call.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPAExceptionLog extends NPALog {

    public static final String TYPE_SDK_EXCEPTION = "NXLog_Exception";

    private List<Map<String, Object>> exceptionInfo;

    public NPAExceptionLog()  {
        super(false, TYPE_SDK_EXCEPTION, 0);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxExceptionLog");
        Map<String, Object> logBody = new HashMap<>();

        // If setExceptionInfo was never called, the key is stored with a null value.
        logBody.put("crashdumps", exceptionInfo);

        super.setLogBody(logBody);

        return true;
    }

    public void setExceptionInfo(List<Map<String, Object>> exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }
}
