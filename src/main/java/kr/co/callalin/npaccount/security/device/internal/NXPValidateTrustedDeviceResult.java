/*
 * Holds the reply to a trusted-device validation request: the error code, text and detail passed
 * to the NXToyResult superclass, plus a nested record with a status and two device counts. The
 * shorter constructors fill in empty strings for the missing text arguments.
 */
package kr.co.callalin.npaccount.security.device.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPValidateTrustedDeviceResult extends NXToyResult
{
    public static class ResultSet extends NXClassInfo
    {
        public int status;
        public int currentDeviceCount;
        public int maxDeviceCount;
    }
    /**
     * Created up front so callers reading result never find it null; its int fields start at 0.
     */
    public ResultSet result = new ResultSet();

    public NXPValidateTrustedDeviceResult()
    {
        this(0, "");
    }

    public NXPValidateTrustedDeviceResult(int _errorCode, String _errorText)
    {
        this(_errorCode, _errorText, "");
    }

    public NXPValidateTrustedDeviceResult(int _errorCode, String _errorText, String _errorDetail)
    {
        super(_errorCode, _errorText, _errorDetail);
    }
}
