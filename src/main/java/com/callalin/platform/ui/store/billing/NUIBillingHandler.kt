/*
 * Checks store requests before passing them to a billing system chosen by NUIStoreSystemType, and
 * shows a loading indicator while a payment or restore runs. getSystem builds a new system for
 * each request, so the handler keeps no system instance between calls. Input that fails these
 * checks comes back as a failure Result or as a Failed transaction, not as a thrown exception.
 */
package com.callalin.platform.ui.store.billing

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.system.NUIBillingGamaniaSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingUniversalSystem
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar

internal class NUIBillingHandler {

	/**
	 * Gamania wraps a universal system instead of replacing it. Every other type uses the
	 * universal system directly.
	 */
	private fun getSystem(systemType: NUIStoreSystemType): NUIBillingSystem {
		val universalSystem = NUIBillingUniversalSystem()
		return when (systemType) {
			NUIStoreSystemType.Gamania -> NUIBillingGamaniaSystem(system = universalSystem)
			else -> universalSystem
		}
	}

	suspend fun requestProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
		NUIStoreLog.dd("requestProducts params:${params}")
		// trim과 빈스트링을 제거합니다.

		val productIds = params.productIds.toSet().map { it.trim() }.filter { it.length > 0 }
		// Duplicates are removed before trimming, so ["a", " a", " "] becomes ["a", "a"]. Both
		// entries survive as the same id, and the blank one is filtered out.
		if (productIds.isEmpty()) {
			return Result.failure(NUIStoreErrors.billingParameterInvalidError("ProductIdentifiers is empty."))
		}

		val transaction = getSystem(params.systemType).requestProducts(productIds = productIds)
		return transaction
	}

	suspend fun requestPayment(activity: Activity, params: NUIPaymentParams, viewDelegate: NUIStoreViewDelegate): NUIStoreTransaction {
		NUIStoreLog.dd("requestPayment params:${params}")

		// Exactly one product is accepted. More than one is rejected as unsupported and none is
		// rejected as an invalid parameter. Both cases return Failed transactions that carry the
		// original products.
		params.products.size.also {
			if (it > 1) {
				return NUIStoreTransaction(
					status = NUIStoreTransactionStatus.Failed,
					products = params.products,
					error = NUIStoreErrors.storeNotSupportError("Payment in mobile does not support MP(Multi Products)."),
				)
			} else if (it == 0) {
				return NUIStoreTransaction(
					status = NUIStoreTransactionStatus.Failed,
					products = params.products,
					error = NUIStoreErrors.billingParameterInvalidError("transaction.paymentProducts is empty."),
				)
			}
		}

		// The indicator stays on screen for the whole suspending payment call and is hidden once
		// that call returns.
		val loading = NUILoadingProgressBar()
		loading.show(activity)

		val transaction = getSystem(params.systemType).requestPayment(activity, params, viewDelegate)

		loading.hide()

		NUIStoreLog.dd("callback payment. transaction:${transaction}")
		return transaction
	}

	suspend fun restore(activity: Activity?, params: NUIRestoreParams): List<NUIStoreTransaction> {
		NUIStoreLog.dd("restore params:${params}")

		// Progress is shown only on request. activity may be null here and is passed to show
		// unchanged.
		val loading: NUILoadingProgressBar? = if (params.showProgressIndicator) {
			val progress = NUILoadingProgressBar()
			progress.show(activity)
			progress
		} else {
			null
		}

		val result = getSystem(params.systemType).restore(params)

		loading?.hide()

		return result
	}
}
