/*
 * Process-wide singleton whose only state is a nullable, mutable credential slot for auth
 * requests, null until assigned.
 */
package com.callalin.core_ktx.auth

import android.content.Context
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal object NXPSessionManager {
    /**
     * initialize session
     * @param context app context
     */
    fun initialize(context: Context) {

    }

    var authRequestCredential: NXPAuthCredentials? = null
}
