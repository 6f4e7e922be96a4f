package com.callalin.core_ktx.core.android

object NXPDevice {

    /**
     * Null means never set; the public getter maps that to an empty string.
     */
    private var appSetIdValue: String? = null

    /**
     * AppSet Id. 설정되지 않았으면 빈 문자열을 돌려준다.
     */
    var appSetId: String
        get() = appSetIdValue ?: ""
        set(value) {
            appSetIdValue = value
        }

    /**
     * App Set Id Scope. 설정되지 않았으면 -1.
     */
    var appSetScope = -1

    /**
     * AppSet Id 정보를 설정한다.
     */
    fun setAppSetIdInfo(scope: Int, idValue: String) {
        // Scope and value are written together so they stay consistent with each other.
        appSetScope = scope
        appSetIdValue = idValue
    }
}
