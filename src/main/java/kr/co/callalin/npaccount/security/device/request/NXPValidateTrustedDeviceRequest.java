/*
 * Describes a POST to the validateTrustedDevice.nx path, sent with the caller's auth credential
 * and NPSN as both crypto-type arguments. It names NXPValidateTrustedDeviceResult as the type the
 * reply is turned into.
 */
package kr.co.callalin.npaccount.security.device.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import kr.co.callalin.npaccount.security.device.internal.NXPValidateTrustedDeviceResult;

public class NXPValidateTrustedDeviceRequest extends NXToyBoltRequest
{
    public NXPValidateTrustedDeviceRequest(NXPAuthRequestCredential npAuthRequestCredential)
    {
        super(npAuthRequestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateTrustedDevice.nx");
        // This binding lets a completion listener cast the NXToyResult it receives to
        // NXPValidateTrustedDeviceResult and read result.status and the device counts.
        super.setResultClass(NXPValidateTrustedDeviceResult.class);
    }
}
