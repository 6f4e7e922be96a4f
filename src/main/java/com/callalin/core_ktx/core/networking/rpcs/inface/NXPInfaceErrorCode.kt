/*
 * Pairs each inface error case with the integer code it carries.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface

enum class NXPInfaceErrorCode(val code: Int) {
    Unauthorized(401),
    InfaceGatewayNotReached(10404)
}
