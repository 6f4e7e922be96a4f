/*
 * Lets an object expose its token update listeners. Implementers supply the backing list and the
 * add and remove methods, and toyTokenEventListener returns that same list.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent

interface NXPToyTokenEventPublisher {
    val toyTokenEventListener: List<NXPToyTokenUpdateEvent>
        get() = _toyTokenEventListeners

    val _toyTokenEventListeners: List<NXPToyTokenUpdateEvent>

    fun addToyTokenUpdateEventListener(toyTokenUpdateEvent: NXPToyTokenUpdateEvent)
    fun removeToyTokenUpdateEventListener(toyTokenUpdateEvent: NXPToyTokenUpdateEvent)
}
