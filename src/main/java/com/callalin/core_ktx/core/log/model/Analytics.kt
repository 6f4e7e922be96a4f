package com.callalin.core_ktx.core.log.model

/*
    기능
    - Nxlog
    - Event keys
    - Crashlytics
*/
enum class Analytics : NXPLogCategory {
    NXLOG,
    EVENT_KEYS,
    CRASHLYTICS;

    /**
     * The major is inherited as the class simple name, so each entry logs as "Analytics" plus its
     * own name.
     */
    override val sub = name
}
