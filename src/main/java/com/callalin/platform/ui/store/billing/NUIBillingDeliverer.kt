/*
 * Delivers a queue of purchased transactions one at a time: each transaction's stampId is checked
 * through a delivery tracker, and the transaction is marked Finished or Failed and collected into
 * a result list. run takes the head of the queue and calls itself until the queue is empty or a
 * tracker result other than Refund or Finished ends the run. That failure stops the whole batch,
 * and every transaction still queued is marked Failed with a force-stop error.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.delivery.NUIBillingDeliveryTracker
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import java.util.LinkedList

/**
 * The list passed in is stored without copying and is emptied by pop, so afterwards the caller's
 * list no longer holds these transactions.
 */
internal class NUIBillingDeliverer(deliveryTransactions: LinkedList<NUIStoreMutableTransaction>) {
	private val deliveryTransactions: LinkedList<NUIStoreMutableTransaction> = deliveryTransactions
	/**
	 * Holds outcomes in processing order and persists across calls, so calling start a second time
	 * returns this same list.
	 */
	private val resultTransactions = mutableListOf<NUIStoreMutableTransaction>()

	suspend fun start(): List<NUIStoreMutableTransaction> {
		return this.run()
	}

	suspend fun run(): List<NUIStoreMutableTransaction> {
		if (deliveryTransactions.isEmpty()) {
			return resultTransactions
		}

		val transaction = deliveryTransactions.pop()

		// An empty stampId cannot be tracked, so the transaction fails without a tracker call and
		// the next one is processed.
		if (transaction.stampId.isEmpty()) {
			val message = "Parameter is invalid. stampId:${transaction.stampId}"
			transaction.error = NUIStoreErrors.billingParameterInvalidError(message)
			transaction.status = NUIStoreTransactionStatus.Failed
			resultTransactions.add(transaction)
			return this.run()
		}

		val deliveryTracker = NUIBillingDeliveryTracker(stampId = transaction.stampId)

		val pair: Pair<NXPStampStatus, NUIStoreError?> = deliveryTracker.start()
		when (pair.first) {
			// Refunded transactions are dropped: they are never added to resultTransactions, so
			// they are missing from the returned list.
			NXPStampStatus.Refund -> {
				NUIStoreLog.dd("refunded transaction.")
				return this.run()
			}

			NXPStampStatus.Finished -> {
				NUIStoreLog.dd("finished transaction.")
				transaction.status = NUIStoreTransactionStatus.Finished
				resultTransactions.add(transaction)
				return this.run()
			}

			else -> {
				NUIStoreLog.dd("failed transaction.")
				val error = pair.second
				transaction.error = error
				if (error != null) {
					NUIStoreLog.e(
						category = Store.DELIVERY,
						message = "Failure during processing delivery. code:${error.code}, message:${error.errorDescription}",
						errorLogMap = mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
					)
				}

				transaction.status = NUIStoreTransactionStatus.Failed
				resultTransactions.add(transaction)
				// For example, a queue [A, B, C] where A finishes and B fails gives [A Finished, B
				// Failed with the tracker error, C Failed with this force-stop error].
				val trackerDeactivatedError = NUIStoreErrors.innerCheckDeliveryForceStopError("Tracker deactivated. please try again later.")
				val failureTransactions =
					deliveryTransactions.map { transaction ->
						transaction.apply {
							this.error = trackerDeactivatedError
							this.status = NUIStoreTransactionStatus.Failed
						}
					}.also {
						// The queue is cleared only after map has built its new list. apply
						// changed the same transaction objects, so the cleared queue loses
						// nothing.
						deliveryTransactions.clear()
					}

				if (failureTransactions.isNotEmpty()) {
					NUIStoreLog.e(
						category = Store.DELIVERY,
						message = "Failure during processing delivery(Tracker deactivated). code:${trackerDeactivatedError.code}, message:${trackerDeactivatedError.errorDescription}",
						errorLogMap = mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to failureTransactions.toString())
					)
				}

				resultTransactions.addAll(failureTransactions)
				return resultTransactions
			}
		}
	}
}
