/*
 * On first access, registers a delivery observer that forwards every non-null log to
 * MTKSDK.handleNXLog.
 */
package kr.co.callalin.npaccount.stats

import com.callalin.platform.stat.analytics.delivery.NPADeliveryManager
import kr.co.callalin.npaccount.methinks.MTKSDK

object NPNXLogForMTK {

    init {
        NPADeliveryManager.getInstance().setObserver { nxLog ->
            nxLog?.let { MTKSDK.handleNXLog(it) }
        }
    }

}
