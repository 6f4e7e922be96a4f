/*
 * Carries the subscription id and user id returned when a subscription is linked, accepting
 * camelCase or snake_case key names.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampSubscriptionLinkResponse (
    @SerializedName(value = "subscriptionId", alternate = ["subscription_id"])
    var subscriptionId: String = "",
    @SerializedName(value = "userId", alternate = ["user_id"])
    var userId: String = ""
): NXPStampResponseBase()
