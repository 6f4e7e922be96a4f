/*
 * Developer log record: the constructor fixes the log type and passes the summary type to NPALog,
 * and createLogBody packs the current level and message into a map set as the body.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Developer log of the "NXLog_DevLog" type; the body carries the level and the message.
 */
public class NPADevLog extends NPALog {

    private int level;
    private String message;

    public NPADevLog(int summaryType) {
        super(true, "NXLog_DevLog", summaryType);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxDevLog");
        // A fresh map on each call, so the body reflects level and message as they are when it is
        // built; set both first. A null message is stored as null.
        Map<String, Object> logBody = new HashMap<>();
        logBody.put("level", level);
        logBody.put("message", message);

        super.setLogBody(logBody);
        // Always true, since building this body has no failing step.
        return true;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
