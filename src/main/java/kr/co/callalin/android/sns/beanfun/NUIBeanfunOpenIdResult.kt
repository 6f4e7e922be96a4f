/*
 * Holds the JSON login result from the app, mapping its capitalized keys onto Kotlin properties.
 */
package kr.co.callalin.android.sns.beanfun

import com.google.gson.annotations.SerializedName

internal data class NUIBeanfunOpenIdResult(
    @SerializedName("AccessToken") val accessToken: String,
    @SerializedName("ResultCode") val resultCode: String,
    @SerializedName("ResultErrorMessage") val resultErrorMessage: String
) {
}
