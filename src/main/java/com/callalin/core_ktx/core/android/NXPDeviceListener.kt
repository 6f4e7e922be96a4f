/*
 * Callback pair for an AppSet id lookup: scope and id on success, code and message on failure.
 */
package com.callalin.core_ktx.core.android

/**
 * Device 관련 리스너 인터페이스
 */
interface NXPDeviceListener {
    fun onSuccessGetAppSetId(scope: Int, idValue: String?)
    fun onFailureGetAppSetId(errorCode: Int, errorMessage: String?)
}
