/*
 * Holds a livestream event result whose nested result set carries the event name and raw body
 * text, both empty by default.
 */
package kr.co.callalin.npaccount.livestream.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPLivestreamEventResult: NXToyResult() {
    var result = ResultSet()

    inner class ResultSet: NXClassInfo() {
        var eventName: String = ""
        var body: String = ""
    }
}
