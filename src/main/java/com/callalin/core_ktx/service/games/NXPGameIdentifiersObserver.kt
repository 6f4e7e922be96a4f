/*
 * Callback told when any game identifier value actually changes.
 */
package com.callalin.core_ktx.service.games

interface NXPGameIdentifiersObserver {
    fun onChange(gameIdentifiers: NXPGameIdentifiers)
}
