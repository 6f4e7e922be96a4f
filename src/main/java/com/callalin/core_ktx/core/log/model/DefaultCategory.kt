/*
 * Fallback log categories: NONE leaves major and sub blank, while COMMON uses its name as major.
 */
package com.callalin.core_ktx.core.log.model

/*
    NXPLog 기본 카테고리
*/
enum class DefaultCategory : NXPLogCategory {
    NONE {
        override val major = ""
        override val sub = ""
    },
    COMMON {
        override val major = name
        override val sub = ""
    };
}
