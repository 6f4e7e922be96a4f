/*
 * Maps an integer device notification permission code to an entry. getStatus scans the entries in
 * order and returns null for unmatched codes; for example, 0 yields null, not Unknown.
 */
package kr.co.callalin.npaccount.push

enum class NPDeviceNotificationStatus(val code: Int) {
    Unknown(-1),
    Denied(1),
    Authorized(2);

    companion object {
        @JvmStatic
        fun getStatus(code: Int): NPDeviceNotificationStatus? {
            for (status in entries) {
                if (status.code == code) {
                    return status
                }
            }
            return null
        }
    }
}
