/*
 * Contract supplying the authentication environment and login icon URL values.
 */
package com.callalin.core_ktx.service

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment

interface INXPService {
    val authenticationEnvironment: NXPAuthenticationEnvironment
    val appAppAuthLoginIconUrl: String
}
