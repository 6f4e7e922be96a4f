package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * Community Service Response 전용
 */
abstract class NXPCommunityResponseBase : NXPResponse
