/*
 * Typed result for a trusted-device settings request: the inherited NXToyResult error fields plus
 * a nested ResultSet carrying one NXPTrustedDeviceStatus.
 */
package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

public class NXPTrustedDeviceSettingsResult extends NXToyResult {
    public NXPTrustedDeviceSettingsResult() { this(0, "", ""); }
    public NXPTrustedDeviceSettingsResult(int errorCode, String errorText) {
        this(errorCode,errorText, "");
    }
    public NXPTrustedDeviceSettingsResult(int errorCode, String errorText, String additional) {
        super(errorCode,errorText,additional);
    }

    /**
     * Created eagerly so result is never null, but the status inside stays null until something
     * assigns it.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo  {
        public NXPTrustedDeviceStatus status;
    }
}
