/*
 * Maps integer status codes to trusted-device states.
 */
package kr.co.callalin.npaccount.security.device.internal

internal enum class TrustedDeviceStatusType(val value: Int) {
    REGISTERED(1),
    NOT_REGISTERED_ANY_DEVICE(2),
    NOT_REGISTERED_DEVICE(3),
    CAN_NOT_REGISTER_ANYMORE(4);

    companion object {
        private val CACHE = buildMap {
            values().forEach {
                put(it.value, it)
            }
        }

        /**
         * Looks the code up in the prebuilt map, so an unknown code returns null instead of
         * throwing.
         */
        infix fun from(value: Int): TrustedDeviceStatusType? {
            return CACHE[value]
        }
    }
}
