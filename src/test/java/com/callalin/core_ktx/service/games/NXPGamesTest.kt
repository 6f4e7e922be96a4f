/*
 * Checks that setting characterID on the NXPGames singleton notifies a registered observer with
 * the new value. The finally block removes the observer before resetting the ID to null, so the
 * reset is not recorded and the singleton carries no state into other tests.
 */
package com.callalin.core_ktx.service.games

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The games singleton takes the identifiers a caller sets and tells its observers.
 */
class NXPGamesTest {

    @Test
    fun aCallerSetsTheCharacterIdAndObserversSeeIt() {
        val seen = mutableListOf<String?>()
        val observer = object : NXPGameIdentifiersObserver {
            override fun onChange(gameIdentifiers: NXPGameIdentifiers) {
                seen += gameIdentifiers.characterID
            }
        }
        NXPGames.addGameIdentifiersChangeObserver(observer)
        try {
            NXPGames.characterID = "character-1"
        } finally {
            NXPGames.removeGameIdentifiersChangeObserver(observer)
            NXPGames.characterID = null
        }
        assertEquals(listOf<String?>("character-1"), seen)
    }
}
