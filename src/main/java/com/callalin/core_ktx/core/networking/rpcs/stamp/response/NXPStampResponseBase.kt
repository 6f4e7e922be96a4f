/*
 * Common supertype that makes every stamp reply an NXPResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

abstract class NXPStampResponseBase : NXPResponse
