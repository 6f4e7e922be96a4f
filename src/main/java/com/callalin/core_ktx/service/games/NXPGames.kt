/*
 * Keeps the current game identifiers process-wide and notifies registered observers when one of
 * the four identifier setters changes a value. Observers receive the object itself, not a copy, so
 * they read whatever values are current when they look.
 */
package com.callalin.core_ktx.service.games

import com.callalin.platform.NXPFinalizer

import java.util.concurrent.CopyOnWriteArrayList

object NXPGames: NXPGameIdentifiers {
    private var _nXCMDServerID : String? = null
    private var _characterID : String? = null
    private var _channelID : String? = null
    private var _worldID : String? = null

    /**
     * Plain property: changing it does not notify observers.
     */
    var gameServerCode : String? = null

    /**
     * Clears through the setters, so observers still registered hear each change before the list
     * itself is emptied.
     */
    private val finalizer = NXPFinalizer {
        gameServerCode = null
        nXCMDServerID = null
        characterID = null
        channelID = null
        worldID = null
        gameIdentifiersObserverList.clear()
    }

    /**
     * Copy-on-write list: notification iterates a snapshot, so an observer may add or remove
     * observers from inside onChange.
     */
    private val gameIdentifiersObserverList = CopyOnWriteArrayList<NXPGameIdentifiersObserver>()

    override var nXCMDServerID : String?
    get() {
        return _nXCMDServerID
    }
        set(value) {
        // String inequality compares content, so null to "7" notifies but "7" to "7" does not.
        if (_nXCMDServerID != value) {
            _nXCMDServerID = value
            notifyDataSetChanged()
        }
    }
    override var characterID : String?
        get() {
            return _characterID
        }
        set(value) {
            if(_characterID != value) {
                _characterID = value
                notifyDataSetChanged()
            }
        }

    override var channelID : String?
        get() {
            return _channelID
        }
        set(value) {
            if(_channelID != value) {
                _channelID = value
                notifyDataSetChanged()
            }
        }

    override var worldID : String?
        get() {
            return _worldID
        }
        set(value) {
            if(_worldID != value) {
                _worldID = value
                notifyDataSetChanged()
            }
        }

    //functions

    fun addGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        // The contains check keeps one entry per observer, so each is notified once per change.
        if (!gameIdentifiersObserverList.contains(observer)) {
            gameIdentifiersObserverList.add(observer)
        }
    }

    fun removeGameIdentifiersChangeObserver(observer: NXPGameIdentifiersObserver) {
        gameIdentifiersObserverList.remove(observer)
    }

    private fun notifyDataSetChanged() {
        gameIdentifiersObserverList.forEach {
            it.onChange(this)
        }
    }
}
