/*
 * Wraps another billing system with a check against a stamp API for the products the market
 * offers. The requested IDs go out as a base64-encoded JSON array, along with shared NUIStore
 * values, the device locale country and the vendor country, and the API answers with the offered
 * IDs. Product queries pass only offered IDs to the wrapped system, payments go ahead only when
 * the first product is offered, and restores pass straight through. Stamp failures are wrapped as
 * store errors, so callers get a failed Result or a Failed transaction.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import org.json.JSONArray
import java.util.Locale

class NUIBillingGamaniaSystem(private val system: NUIBillingUniversalSystem) : NUIBillingSystem {

    /**
     * On success this returns the offered IDs as given by the API; on failure it logs the error
     * JSON and wraps it with stampError. Example: ["a","b"] is sent as the base64 form of that
     * JSON text.
     */
    private suspend fun requestMarketProducts(productIds: List<String>): Result<List<String>> {
        val marketProducts = NXPStampApi.SdkApi.MarketProducts(
            ticket = NUIStore.ticket,
            marketType = NUIStore.marketType,
            clientId = NUIStore.clientId,
            pids = JSONArray(productIds).toString().base64EncodeStr(),
            deviceCountry = Locale.getDefault().country,
            marketCountry = NUIVendorHolder.get.vendor.countryCode,
        )

        val response = NXPStampApiService().marketProducts(NXPStampApi.Sdk(marketProducts))
        return response.fold(
            onSuccess = { marketProductsResponse ->
                NUIStoreLog.dd("[market products - success] responseObject:$marketProductsResponse")
                Result.success(marketProductsResponse.pids)
            },
            onFailure = { e ->
                val error = e as NXPError
                NUIStoreLog.e(
                    Store.BILLING,
                    "[market products - fail]",
                    mapOf(NUIStoreLog.StoreFeatureKey.StoreError to "${error.toJsonString()}")
                )
                Result.failure(NUIStoreErrors.stampError(error))
            }
        )
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        val marketProducts = requestMarketProducts(productIds).getOrElse {
            return Result.failure(it as NUIStoreError)
        }

        // An empty market answer is read as no filtering: every queried ID comes back as a bare
        // product, and the wrapped system is not asked.
        if (marketProducts.isEmpty()) {
            return Result.success(productIds.map { NUIStoreProduct(it) })
        }

        // Products the market does not offer are returned as bare entries next to the queried ones
        val emptyProducts = (productIds - marketProducts.toSet()).map { NUIStoreProduct(it) }
        // Example: a query of [a,b,c] with a market answer of [a,c] asks the wrapped system for
        // [a,c] and then appends bare b. If the wrapped call fails, that failure is returned and
        // the bare entries are dropped.
        return system.requestProducts(marketProducts).map { it + emptyProducts }
    }

    override suspend fun requestPayment(
        activity: Activity,
        params: NUIPaymentParams,
        viewDelegate: NUIStoreViewDelegate,
    ): NUIStoreTransaction {

        // Only the first product's ID is checked; any further products in params reach the wrapped
        // payment unchecked.
        val productId = params.products.firstOrNull()?.productId
            ?: return NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.billingParameterInvalidError("ProductId is empty."),
            )

        val marketProducts = requestMarketProducts(listOf(productId)).getOrElse {
            return NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                products = params.products,
                error = it as NUIStoreError,
            )
        }

        // Unlike requestProducts, an empty market answer here leads to a failure, because the ID
        // is not in it.
        val allow = marketProducts.contains(productId)
        if (!allow) {
            return NUIStoreTransaction(
                status = NUIStoreTransactionStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.vendorUnregisteredProductError("Product is unregistered in galaxy system."),
            )
        }

        // The original params are forwarded unchanged, so the wrapped system sees every product.
        return system.requestPayment(activity, params, viewDelegate)
    }

    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        return system.restore(params)
    }
}
