/*
 * Builds the "stability" log body, either as a stage record or as an error record, with -9999
 * filling whichever of stage and errorCode does not apply. The previous stage is shared state in
 * NPALogInfo, read on every build and advanced only by stage records.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAStabilityLog extends NPALog {
    private int errorCode;
    private int stageCode;
    private String comment;
    private boolean stageLogType;

    public NPAStabilityLog(int sumaryType, boolean stageLogType) {
        super(true, "stability", sumaryType);
        this.stageLogType = stageLogType;
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxStabilityLog");
        Map<String, Object> logBody = new HashMap<>();

        // Example: with a shared previous stage of 3 and stageCode 5, the body holds stage 5,
        // prevStage 3 and errorCode -9999, and the shared previous stage becomes 5 afterwards. The
        // read must come before the update.
        if (stageLogType) {
            logBody.put("stage", stageCode);
            logBody.put("prevStage", NPALogInfo.getInstance().getPrevStage());
            logBody.put("errorCode", -9999);

            // A stage code of -9999 is never stored as the previous stage.
            if (stageCode != -9999)
                NPALogInfo.getInstance().setPrevStage(stageCode);
        } else {
            logBody.put("stage", -9999);
            logBody.put("prevStage", NPALogInfo.getInstance().getPrevStage());
            logBody.put("errorCode", errorCode);
        }

        if (comment != null)
            logBody.put("comment", comment);

        super.setLogBody(logBody);
        return true;
    }

    public String getComment() {
        return comment;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getStageCode() {
        return stageCode;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setStageCode(int stageCode) {
        this.stageCode = stageCode;
    }
}
