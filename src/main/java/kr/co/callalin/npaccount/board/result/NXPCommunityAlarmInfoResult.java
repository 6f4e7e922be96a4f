/*
 * Holds the badge-count reply; result is created with newRecordNum at 0, and the shorter
 * constructors chain down to the three-argument one with code 0 and empty strings.
 */
package kr.co.callalin.npaccount.board.result;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPCommunityAlarmInfoResult extends NXToyResult {
    /**
     * Gson fills result from a JSON key named either "result" or "data".
     */
    @SerializedName(value = "result", alternate = "data")
    public ResultSet result = new ResultSet();

    public NXPCommunityAlarmInfoResult(int resultCode, String message, String detailMessage) {
        // Unlike the other result classes alongside it, no request tag is passed to the base class
        // here.
        super(resultCode, message, detailMessage);
    }

    public NXPCommunityAlarmInfoResult() {
        this(0, "");
    }

    public NXPCommunityAlarmInfoResult(int resultCode, String message) {
        this(resultCode, message, "");
    }

    public class ResultSet extends NXClassInfo {
        public int newRecordNum = 0;
    }
}
