package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Singleton that relays token update and delete events to every registered listener. It implements
 * NXPToyTokenUpdateEvent too, so it can be passed anywhere such a listener is accepted. Listeners
 * are kept in a CopyOnWriteArrayList. Adding or removing one during dispatch therefore never
 * throws ConcurrentModificationException, and a loop that is already running keeps going over the
 * list as it stood when it began.
 */
object NXPToyTokenEventPublisherImpl: NXPToyTokenEventPublisher, NXPToyTokenUpdateEvent
{
    override val _toyTokenEventListeners: MutableList<NXPToyTokenUpdateEvent> = CopyOnWriteArrayList()

    override fun addToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent)
    {
        // Listeners are compared with contains, so the same listener registered twice is stored
        // and notified only once.
        if (_toyTokenEventListeners.contains(listener))
            return
        _toyTokenEventListeners.add(
            listener
        )
    }

    override fun removeToyTokenUpdateEventListener(listener: NXPToyTokenUpdateEvent)
    {
        _toyTokenEventListeners.remove(
            listener
        )
    }

    override fun onUpdateToken(guid: String?, npToken: String)
    {
        // Dispatch iterates toyTokenEventListener and logs the guid once per listener before each
        // call.
        toyTokenEventListener.forEach {

            ToyLog.dd("onUpdateToken guid = $guid")
            it.onUpdateToken(guid, npToken)
        }
    }

    override fun onDeleteToken(guid: String?, npToken: String)
    {
        toyTokenEventListener.forEach {

            ToyLog.dd("onDeleteToken guid = $guid")
            it.onDeleteToken(guid, npToken)
        }
    }
}
