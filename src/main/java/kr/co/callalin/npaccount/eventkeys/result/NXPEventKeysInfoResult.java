/*
 * Result object for an event-keys info response. Code, message and debug data go to NXToyResult,
 * and the payload sits in a nested ResultSet that holds a list of event keys, one marketing tool
 * entry and a project id.
 */
package kr.co.callalin.npaccount.eventkeys.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo;

import java.util.List;

public class NXPEventKeysInfoResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo
    {
        public List<NXPEventKeysInfo> eventKeys;
        public NXPMarketingToolInfo marketingTool;
        public String projectId;
    }

    /**
     * Created with the object, so callers can read fields of result without a null check before
     * any payload is set.
     */
    public ResultSet result = new ResultSet();

    /**
     * Defaults to code 0 with an empty message and empty debug data.
     */
    public NXPEventKeysInfoResult() {
        this(0, "", "");
    }

    public NXPEventKeysInfoResult(int code, String message) {
        this(code, message, "");
    }

    public NXPEventKeysInfoResult(int code, String message, String debugData) {
        super(code, message, debugData);
    }
}
