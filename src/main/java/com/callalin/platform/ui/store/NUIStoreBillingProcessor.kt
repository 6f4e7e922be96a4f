/*
 * Broadcasts transaction-processing events to registered observers. Each call hands every observer
 * the same copy of the transaction. Adding and removing observers is queued on one single-thread
 * executor, so those changes run in submission order and not on the caller's thread. willProcess
 * and didProcess walk the list directly on whichever thread calls them.
 */
package com.callalin.platform.ui.store

import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Notifies registered observers before and after a store transaction is processed.
 * Observers receive a copy of the transaction.
 */
object NUIStoreBillingProcessor {
    fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        val transaction = transaction.copy()
        observers.forEach {
            it.willProcess(status, transaction)
        }
    }

    fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) {
        val transaction = transaction.copy()
        observers.forEach {
            it.didProcess(status, transaction)
        }
    }

    /**
     * When this is null, add, remove and removeAll do nothing, because each one submits through a
     * safe call.
     */
    private var executor: ExecutorService? = Executors.newSingleThreadExecutor()
    private val observers = mutableListOf<Observer>()


    fun add(observer: Observer) {
        executor?.submit {
            // The duplicate check uses equals, so an observer that is already present is only
            // logged. An add called just before willProcess takes effect only once the executor
            // runs it.
            if (observers.contains(observer)) {
                NUIStoreLog.dd("already append in observers.")
                return@submit
            }
            observers.add(observer)
        }
    }

    fun remove(observer: Observer) {
        executor?.submit {
            // Removes by identity (===), unlike add's equals-based check.
            observers.removeAll { it === observer }
        }

    }

    fun removeAll() {
        executor?.submit {
            observers.removeAll { true }
        }
    }

    interface Observer {
        /**
         * called before delivery start
         */
        fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction): Unit

        /**
         * called after delivery finished
         */
        fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction): Unit
    }
}
