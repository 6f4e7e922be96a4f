/*
 * Period units, with a case-sensitive lookup by name prefix.
 */
package com.callalin.platform.ui.store.model

enum class NUIPeriodUnit {
    Day,
    Week,
    Month,
    Year;

    companion object {
        /**
         * "Mo" gives Month, and a prefix that matches no name falls back to Day.
         */
        fun valueOfPrefix(prefix: String): NUIPeriodUnit =
            NUIPeriodUnit.values().find { it.name.startsWith(prefix) } ?: Day
    }
}
