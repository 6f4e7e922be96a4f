package com.callalin.platform.auth.model

import com.callalin.core.requestpostman.constants.NXToyLoginType

/**
 * Marks login info that stands in for another login, exposing the real login type.
 */
interface NXPNexonPlayAuthenticationInfo {

    /**
     * The nexon play user login type
     */
    val realLoginType: NXToyLoginType
}
