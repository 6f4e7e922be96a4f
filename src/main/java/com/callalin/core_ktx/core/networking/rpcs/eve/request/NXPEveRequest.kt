package com.callalin.core_ktx.core.networking.rpcs.eve.request

import androidx.annotation.Keep

/**
 * EVE 요청 기본 포맷
 */
@Keep
internal class NXPEveRequest
