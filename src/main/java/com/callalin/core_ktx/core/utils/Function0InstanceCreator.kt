/*
 * Gives Gson a do-nothing Function0 when it must create a no-argument Unit callback.
 */
package com.callalin.core_ktx.core.utils

import com.google.gson.InstanceCreator
import java.lang.reflect.Type
import kotlin.Function0

class Function0InstanceCreator : InstanceCreator<Function0<Unit>> {
    override fun createInstance(type: Type): Function0<Unit> = {}
}
