/*
 * Country and locale log categories; each uses its constant name as sub.
 */
package com.callalin.core_ktx.core.log.model

/*
    기능
    - 국가
    - 언어
*/
enum class Localization : NXPLogCategory {
    COUNTRY,
    LOCALE;

    override val sub = name
}
