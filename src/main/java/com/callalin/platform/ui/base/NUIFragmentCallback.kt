/*
 * Reports a fragment's outcome: success with any result value, or failure as an NUIError.
 */
package com.callalin.platform.ui.base

import com.callalin.platform.ui.model.NUIError

interface NUIFragmentCallback {
    fun onSuccess(result: Any)
    fun onFailure(error: NUIError)
}
