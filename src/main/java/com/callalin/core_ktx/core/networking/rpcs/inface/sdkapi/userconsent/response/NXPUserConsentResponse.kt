/*
 * Response holding only the user's agreement status and agreement time under result, deserialized
 * with Gson.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

/**
 * The class is open so other responses can extend it and reuse the same result shape.
 */
open class NXPUserConsentResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {

    /**
     * Both fields accept camelCase or snake_case keys. A missing status falls back to None.
     */
    data class ResultSet(
        // 동의상태
        @SerializedName(value = "agreementStatus", alternate = ["agreement_status"])
        val agreementStatus: NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None,
        // 동의시간
        @SerializedName(value = "agreedAt", alternate = ["agreed_at"])
        val agreedAt: String? = null
    )
}
