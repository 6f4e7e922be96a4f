/*
 * Builds request paths for Bolt version-two calls: subclasses supply only endPoint, which is
 * appended after the fixed /toy/sdk/ prefix.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

abstract class NXPBoltV2RequestBase(authRequestCredential: NXPAuthRequestCredential) :
    NXPBoltRequestBase(authRequestCredential) {
    abstract val endPoint: String

    override val path: String
        get() {
            return "/toy/sdk/$endPoint"
        }
}
