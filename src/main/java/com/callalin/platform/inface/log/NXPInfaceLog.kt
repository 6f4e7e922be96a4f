/*
 * Forwards debug messages to ToyLog's dd function through Kotlin reflection. The object instance
 * and the function are looked up once, when this object is initialized, and every later dd call
 * reuses them.
 */
package com.callalin.platform.inface.log

import com.callalin.core_ktx.core.log.ToyLog
import kotlin.reflect.KFunction
import kotlin.reflect.full.functions

object NXPInfaceLog {
    private var toyLogInstance: Any? = null
    private var ddLog: KFunction<*>? = null

    init {
        try {
            ToyLog.javaClass
            toyLogInstance = ToyLog::class.objectInstance
            ddLog = ToyLog::class.functions.firstOrNull { it.name == "dd" }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    fun dd(message: String) {
        // Nothing is logged when the lookup failed and left the instance null.
        toyLogInstance?.let { instance ->
            val fixedMessage = if (message.last() == '\n') {
                message.substring(0, message.lastIndex)
            } else {
                message
            }
            ddLog?.call(instance, fixedMessage)
        }
    }
}
