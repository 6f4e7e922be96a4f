/*
 * Declares a singleton object that holds no state and no methods.
 */
package com.callalin.core_ktx.core.android

object NXPActivityLifecycleCallbackManager {
}
