/*
 * Response for the consent popup call, deserialized with Gson: the payload sits in result, and
 * ResultSet holds the popup contents together with the user's current agreement state and time.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

data class NXPGetConsentPopupResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {

    /**
     * Fields without SerializedName match JSON keys by their snake_case property names. Because
     * every parameter has a default, a missing key leaves null, or None for agreementStatus.
     */
    data class ResultSet(
        val id: String? = null,
        // 게임코드
        val gid: String? = null,
        // placement code
        val placement_code: String? = null,
        // 버튼 타입
        val button_type: String? = null,
        // 팝업정보
        val contents_info: NXPConsentPopupContentsInfo? = null,
        // 동의상태
        @SerializedName(value = "agreementStatus", alternate = ["agreement_status"])
        val agreementStatus: NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None,
        // 동의시간
        @SerializedName(value = "agreedAt", alternate = ["agreed_at"])
        val agreedAt: String? = null
    )
}
