/*
 * Copies login type, id, password, email and fbBizToken from realAuthInfo into the base fields,
 * without passing refreshToken. realLoginType is stored separately and exposed through the
 * interface.
 */
package com.callalin.platform.auth.model

import android.os.Parcelable
import com.callalin.core.requestpostman.constants.NXToyLoginType

class NXPProxyProviderAuthenticationInfo(realAuthInfo: NXPProviderAuthenticationInfo, realLoginType: NXToyLoginType) :
    NXPProviderAuthenticationInfo(
        realAuthInfo.loginType,
        realAuthInfo.id,
        realAuthInfo.passwordChars,
        realAuthInfo.email,
        realAuthInfo.fbBizToken
    ), NXPNexonPlayAuthenticationInfo, Parcelable {

    /**
     * The nexon play user login type
     */
    override val realLoginType: NXToyLoginType = realLoginType
}
