/*
 * Mutable, open holder for three nullable credential strings, all null by default.
 */
package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal open class NXPAuthCredentials(
    var npsn: String? = null,
    var npToken: String? = null,
    var sessionToken: String? = null
)
