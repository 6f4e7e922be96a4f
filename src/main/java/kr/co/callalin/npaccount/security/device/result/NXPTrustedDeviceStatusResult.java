/*
 * Result of a trusted-device status query, holding the inherited error code, text and additional
 * string alongside a ResultSet with a single NXPTrustedDeviceStatus.
 */
package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

public class NXPTrustedDeviceStatusResult extends NXToyResult {
    /**
     * The no-argument form passes error code 0 with empty text and an empty additional string.
     */
    public NXPTrustedDeviceStatusResult() { this(0, "", ""); }
    public NXPTrustedDeviceStatusResult(int errorCode, String errorText) {
        this(errorCode,errorText, "");
    }
    public NXPTrustedDeviceStatusResult(int errorCode, String errorText, String additional) {
        super(errorCode,errorText,additional);
    }

    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo  {
        public NXPTrustedDeviceStatus status;
    }
}
