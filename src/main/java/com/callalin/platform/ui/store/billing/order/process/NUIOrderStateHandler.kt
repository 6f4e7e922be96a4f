package com.callalin.platform.ui.store.billing.order.process

import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction

/** 업무처리 역할을 담당하는 interface */
internal interface NUIOrderStateHandler {

    /** store transaction */
    val transaction: NUIStoreMutableTransaction

    /**
     * [NUIOrderState]의 주업무 처리역할의 process 함수를 호출한다.
     *
     * @param state 업무처리 역할을 하는 state 객체
     */
    suspend fun process(state: NUIOrderState)

    /**
     * [NUIOrderState]의 별도 실패처리 역할의 process 함수를 호출한다.
     *
     * @param state 업무처리 역할을 하는 state 객체
     */
    suspend fun processFail(state: NUIOrderState)
}
