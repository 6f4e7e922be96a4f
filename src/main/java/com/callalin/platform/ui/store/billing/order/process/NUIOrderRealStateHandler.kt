/*
 * Runs one state against the transaction. It logs with this instance's serial number and notifies
 * NUIStoreBillingProcessor before and after the state runs. It then copies the state's status onto
 * the transaction. processFail runs the same path.
 */
package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.NUIStoreBillingProcessor
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

/** 업무처리 state handler 의 실제 동작 클래스 */
internal class NUIOrderRealStateHandler(override var transaction: NUIStoreMutableTransaction) : NUIOrderStateHandler {

    /**
     * 로그에 NUIOrder 마다 붙는 고유 번호
     * */
    private val loggerSerialNumber: UInt

    init {
        loggerSerialNumber = generateSerialNumber()
    }

    private companion object {
        /**
         * 로깅에 사용될 serialNumber 들 생성한다
         * */
        private var globalSerialNumberCounter: UInt = 1111u
        private fun generateSerialNumber(): UInt {
            // Post-increment returns the current value, then advances the shared counter. The
            // first instance gets 1111 and the next gets 1112.
            val currentSerialNumber = globalSerialNumberCounter++
            return currentSerialNumber
        }
    }

    override suspend fun process(state: NUIOrderState) {
        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} will process.")
        NUIStoreLog.dd("transaction:${transaction}")
        // Called before the status is updated, so the transaction here still carries the previous
        // status.
        NUIStoreBillingProcessor.willProcess(state.status, transaction.get())

        state.process()
        // Reached only if state.process() returns normally, so didProcess sees the new status.
        transaction.status = state.status

        NUIStoreLog.dd("[Billing#${loggerSerialNumber}] ${state.stateName} did process.")
        NUIStoreBillingProcessor.didProcess(state.status, transaction.get())
    }

    override suspend fun processFail(state: NUIOrderState) {
        process(state)
    }
}
