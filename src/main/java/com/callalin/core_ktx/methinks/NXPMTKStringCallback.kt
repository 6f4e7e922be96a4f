package com.callalin.core_ktx.methinks

/**
 * MTK String 콜백 함수
 */
interface NXPMTKStringCallback {

    /**
     * 결과 문자열 전달
     * @param result
     */
    fun op(result: String)
}
