/*
 * Read-only view of the current server, character, channel and world IDs.
 */
package com.callalin.core_ktx.service.games

interface NXPGameIdentifiers {
    val nXCMDServerID : String?
    val characterID : String?
    val channelID : String?
    val worldID : String?
}
