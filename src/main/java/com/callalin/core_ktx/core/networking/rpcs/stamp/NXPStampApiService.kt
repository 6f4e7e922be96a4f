/*
 * Maps each stamp operation to its own request class and runs it through the generic execute call,
 * always with NXPStampRequestManager as the second type argument. A caller passes an NXPStampApi
 * whose type argument names one operation. The method wraps it in the matching request object, and
 * execute returns the parsed response type given as its first type argument. The class holds no
 * fields, so it keeps no state between calls and imposes no call order of its own.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampCheckCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampEnterRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampFinishRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampMarketProductsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampProductInfoRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseHistoriesRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampRestoreRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampStatusRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionLinkRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampCheckCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampEnterResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampFinishResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampMarketProductsResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampProductInfoResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseHistoriesResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionLinkResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionsResponse

/**
 * The type argument of each parameter ties a method to a single operation, so the compiler rejects
 * an NXPStampApi built for one operation when it is passed to another. Adding an operation takes a
 * new subtype under NXPStampApi, a request class, a response class and a method here.
 */
internal class NXPStampApiService {
    /**
     * The return type is inferred from execute, so it changes if execute's signature or the
     * response type argument changes.
     */
    suspend fun enter(api: NXPStampApi<NXPStampApi.SdkApi.Enter>) =
        NXPStampEnterRequest(api).execute<NXPStampEnterResponse, NXPStampRequestManager>()

    suspend fun checkCountry(api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>) =
        NXPStampCheckCountryRequest(api).execute<NXPStampCheckCountryResponse, NXPStampRequestManager>()

    /**
     * This is the only method here that states its return type. Because it compiles as Result of
     * the response, execute yields a Result-wrapped response here rather than a bare one.
     */
    suspend fun marketProducts(api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>): Result<NXPStampMarketProductsResponse> = NXPStampMarketProductsRequest(api)
        .execute<NXPStampMarketProductsResponse, NXPStampRequestManager>()
    suspend fun product(api: NXPStampApi<NXPStampApi.SdkApi.Product>) =
        NXPStampProductInfoRequest(api).execute<NXPStampProductInfoResponse, NXPStampRequestManager>()

    suspend fun issue(api: NXPStampApi<NXPStampApi.SdkApi.Issue>) =
        NXPStampIssueRequest(api).execute<NXPStampIssueResponse, NXPStampRequestManager>()

    /**
     * A new NXPStampPurchaseRequest is built on every call. Two calls with the same api value
     * produce two separate executions.
     */
    suspend fun purchase(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>) =
        NXPStampPurchaseRequest(api).execute<NXPStampPurchaseResponse, NXPStampRequestManager>()
    suspend fun restore(api: NXPStampApi<NXPStampApi.SdkApi.Restore>) =
        NXPStampRestoreRequest(api).execute<NXPStampRestoreResponse, NXPStampRequestManager>()

    suspend fun subscriptionIssue(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>) =
        NXPStampSubscriptionIssueRequest(api).execute<NXPStampSubscriptionIssueResponse, NXPStampRequestManager>()

    suspend fun subscriptionLink(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>) =
        NXPStampSubscriptionLinkRequest(api).execute<NXPStampSubscriptionLinkResponse, NXPStampRequestManager>()

    suspend fun subscriptions(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>) =
        NXPStampSubscriptionsRequest(api).execute<NXPStampSubscriptionsResponse, NXPStampRequestManager>()

    /**
     * The method name, the request class and the response class follow different naming patterns
     * here. When searching for this operation, look for "Status" rather than "StampStatus" in the
     * request and response names.
     */
    suspend fun stampStatus(api: NXPStampApi<NXPStampApi.SdkApi.StampStatus>) =
        NXPStampStatusRequest(api).execute<NXPStampStatusResponse, NXPStampRequestManager>()

    suspend fun purchaseHistories(api: NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>) =
        NXPStampPurchaseHistoriesRequest(api).execute<NXPStampPurchaseHistoriesResponse, NXPStampRequestManager>()

    /**
     * This is the only method whose parameter is typed with ServerApi rather than SdkApi. A
     * descriptor from the SdkApi branch cannot be passed here, and this is the one operation in
     * the class whose descriptor comes from that separate group.
     */
    suspend fun finish(api: NXPStampApi<NXPStampApi.ServerApi.Finish>) =
        NXPStampFinishRequest(api).execute<NXPStampFinishResponse, NXPStampRequestManager>()
}
