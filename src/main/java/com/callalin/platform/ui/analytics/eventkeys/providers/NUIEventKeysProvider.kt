/*
 * Base for the concrete providers: it holds an initialization flag that each provider sets and
 * checks itself, plus a lenient converter for purchase prices.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKey

internal abstract class NUIEventKeysProvider : NUIEventKey {

    protected var isInitialized: Boolean = false

    /**
     * 인스턴스를 double 타입으로 변경 시도하며 실패시 0을 리턴함
     * @return : double 타입으로 변경된 인스턴스 or 0
     */
    protected fun getDoublePurchaseValue(purchasePrice :Any?): Double {
        // A string that does not parse, such as "12,000", falls back to 0.0 with a log line; null
        // or any other type gives 0.0 without logging.
        return try {
            when (purchasePrice) {
                is String -> purchasePrice.toDouble()
                is Number -> purchasePrice.toDouble()
                else -> 0.0
            }
        } catch (nfEx: NumberFormatException) {
            ToyLog.dd("[EventKeys] Fail to convert purchase price to double. $purchasePrice")
            0.0
        }
    }
}
