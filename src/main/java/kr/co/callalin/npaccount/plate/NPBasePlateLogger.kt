/*
 * Forwards every base plate log string to the NXLog queue, tagging each entry with the fixed TYPE
 * constant.
 */
package kr.co.callalin.npaccount.plate

import com.callalin.platform.stat.NXLog
import com.callalin.platform.ui.plate.NUIBasePlateLogger

internal class NPBasePlateLogger : NUIBasePlateLogger() {
    companion object {

        private const val TYPE = "TOY_BasePlateLog"
    }

    override fun send(log: String) {
        NXLog.getInstance().enqueueLog(TYPE, log)
    }
}
