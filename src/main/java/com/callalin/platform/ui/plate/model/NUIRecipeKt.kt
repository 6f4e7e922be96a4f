package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * 맵을 JSON 문자열로 변환, 변환 결과가 없으면 "{}" 반환
 *
 * @return Map<String, Any>.toJsonString
 */
internal fun Map<String, Any?>.toJsonString() : String {
    // When serialization yields null, the caller gets "{}" rather than null.
    return NXPJsonUtil.toJsonString(this) ?: "{}"
}
