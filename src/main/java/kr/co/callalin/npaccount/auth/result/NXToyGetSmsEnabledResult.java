/*
 * Holds the answer to whether the SMS policy is enabled.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether SMS policy is available (only for Korea).
 */
public class NXToyGetSmsEnabledResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * This stays false until the field is set, so an unfilled result reads as disabled.
         */
        public boolean isEnable;
    }

    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty texts. The shorter constructors fill in the blanks and
     * always set the SMS-enabled tag.
     */
    public NXToyGetSmsEnabledResult() {
        this(0, "", "");
    }

    public NXToyGetSmsEnabledResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGetSmsEnabledResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetSmsEnabled.getValue());
    }
}
