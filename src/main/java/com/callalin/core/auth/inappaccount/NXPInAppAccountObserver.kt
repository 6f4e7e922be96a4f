/*
 * Callback that receives the full cached account list after each change.
 */
package com.callalin.core.auth.inappaccount

import com.callalin.core.session.NXToySession

interface NXPInAppAccountObserver {
    fun onChange(cachedAccountList: List<NXToySession>)
}
