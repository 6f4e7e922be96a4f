/*
 * Carries the subscription id, encrypted user id and payload from a subscription issue call;
 * payload matches only the exact key "payload".
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName

data class NXPStampSubscriptionIssueResponse (
    @SerializedName(value = "subscriptionId", alternate = ["subscription_id"])
    var subscriptionId: String = "",
    @SerializedName(value = "encryptedUserId", alternate = ["enc_user_id"])
    var encryptedUserId: String = "",
    var payload: String = ""
): NXPStampResponseBase()
