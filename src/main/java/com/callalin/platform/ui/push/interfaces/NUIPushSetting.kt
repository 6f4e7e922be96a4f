/*
 * Declares reading and saving push policies. getPolicy reports a nullable error and nullable
 * policies, and setPolicy needs a push key alongside the policies.
 */
package com.callalin.platform.ui.push.interfaces

import android.content.Context
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.NUIPushPolicies

internal interface NUIPushSetting {
    fun getPolicy(context: Context, listener: ((error: NUIError?, policies: NUIPushPolicies?) -> Unit)?)
    fun setPolicy(
        context: Context,
        policies: NUIPushPolicies,
        pushKey: String,
        listener: ((error: NUIError) -> Unit)?
    )
}
