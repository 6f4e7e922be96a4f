/*
 * Wraps NXPInAppAccount so the UI can manage the cache of accounts used on this device. It checks
 * the cache's capacity, reads, saves, removes and refreshes cached sessions, and registers
 * observers. Some calls first check the current valid session from NXToySessionManager, so the
 * signed-in user is protected from removal and migration skips guests.
 */
package com.callalin.platform.ui.auth.inappaccount

import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.auth.inappaccount.NXPInAppAccountObserver
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog

class NUIInAppAccount {
    /**
     * Uses a strict comparison, so a maximum of 5 allows caching while 4 accounts are stored and
     * refuses it at 5.
     */
    fun checkCacheable(): Boolean {
        return NXPInAppAccount.getCachedCount() < NXPInAppAccount.maxCacheableCount()
    }

    fun isCachedAccount(guid: String): Boolean {
        return NXPInAppAccount.isCachedAccount(guid)
    }

    fun getCachedAccount(guid: String): NXToySession? {
        return NXPInAppAccount.getCachedAccount(guid)
    }

    fun getCachedAccountList(): List<NXToySession> {
        return NXPInAppAccount.getCachedAccountList()
    }

    /**
     * A null session is ignored without any error.
     */
    fun saveInAppAccountCache(session: NXToySession?) {
        session?.let {
            NXPInAppAccount.saveInAppAccountCache(session)
        }
    }

    /**
     * Returns false, with nothing removed, in three cases: the guid is null or empty, it belongs
     * to the current valid session's user, or it has no cached account. Returns true only after
     * the removal call.
     */
    fun removeCachedAccount(guid: String?): Boolean {
        if (guid.isNullOrEmpty() || guid == NXToySessionManager.getInstance().getValidSession()?.userId) {
            return false
        }
        val cachedAccount = NXPInAppAccount.getCachedAccount(guid) ?: return false
        NXPInAppAccount.removeCachedAccount(cachedAccount)

        return true
    }

    /**
     * A refreshed session is written back into the cache before it is returned. A null result
     * skips both the log and the update.
     */
    fun getTokenRefreshedAccount(): NXToySession? {
        return NXPInAppAccount.getTokenRefreshedAccount()?.apply {
            ToyLog.dd("RefreshedSession = ${toString()}")
            NXPInAppAccount.updateInAppAccountCache(this)
        }
    }

    fun removeAllCachedAccount() {
        NXPInAppAccount.removeAllCachedAccount()
    }

    /**
     * Clears only when a valid session exists and its user is cached, so uncached users are left
     * alone.
     */
    fun clearCurrentUser() {
        NXToySessionManager.getInstance().getValidSession()?.let {
            if (NXPInAppAccount.isCachedAccount(it.userId)) {
                NXPInAppAccount.clearCurrentSession()
            }
        }
    }

    fun migrateCurrentUserToInAppAccountCache() {
        if (NXPInAppAccount.alreadyMigrated()) {
            return
        }
        // The return inside let leaves the whole method, so guests, and the case with no valid
        // session, reach no migration call.
        NXToySessionManager.getInstance().getValidSession()?.let {
            // Guest 계정은 캐싱하지 않습니다.
            if (NXToyLoginType.LoginTypeGuest.value == it.type) {
                return
            }

            NXPInAppAccount.migrateInAppAccountCache(it)
        }
    }

    fun addInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.addObserver(observer)
    }

    fun removeInAppAccountObserver(observer: NXPInAppAccountObserver) {
        NXPInAppAccount.removerObserver(observer)
    }
}
