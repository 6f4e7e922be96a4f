/*
 * Keeps a list of signed-in account sessions as JSON in encrypted shared preferences, so the user
 * can switch between accounts inside the app. initialize must run first: it opens the preferences,
 * reads the cache limit and registers one session observer and one token observer, each guarded
 * against double registration. Each write reads the whole list, changes a copy, commits it
 * synchronously and passes the new list to the registered observers. The session observer drops
 * the last user's entry on a logout nobody requested, and the token observer drops entries whose
 * token is deleted and holds a refreshed copy for one later read.
 */
package com.callalin.core.auth.inappaccount

import android.content.Context
import android.content.SharedPreferences
import com.callalin.core.preference.NPTEncryptedSharedPreferences
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXJsonUtil
import com.callalin.core.util.NXToyApplicationInfoUtil
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.NXPFinalizer
import java.util.concurrent.CopyOnWriteArrayList

object NXPInAppAccount {
    private const val INAPP_ACCOUNT_INFO_LIST = "InAppAccountInfoList"
    private const val INAPP_ACCOUNT_ALREADY_MIGRATED = "InAppAccountAlreadyMigrated"
    private val toyTokenUpdatePublisher: NXPToyTokenEventPublisher =
        NXPToyTokenEventPublisherImpl
    /**
     * Assigned only in initialize, so any cache call before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences
    private var maxCacheableCount = 0
    /**
     * Holds the userId of the last non-null session the session observer saw, so a later null
     * session still knows which cached account to drop.
     */
    private var cachedCurrentUserId = ""
    private val inAppAccountObserverList = CopyOnWriteArrayList<NXPInAppAccountObserver>()
    /**
     * Set by clearCurrentSession and cleared by the session observer on the next null session;
     * while it is true, that null session leaves the cached account in place.
     */
    internal var didSendClearUserEvent = false

    private var toySessionObserver: NXPToySessionObserver? = null
    private var toyTokenUpdateObserver: NXPToyTokenUpdateEvent? = null
    internal var tokenRefreshedSession: NXToySession? = null

    fun addObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.add(observer)
    }

    fun removerObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.remove(observer)
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so an observer may add or remove observers
     * inside onChange without breaking the loop.
     */
    private fun notifyToObserver(cachedAccountList: List<NXToySession>) {
        inAppAccountObserverList.forEach {
            it.onChange(cachedAccountList)
        }
    }

    fun getCachedCount(): Int = getCachedAccountList().size

    private fun getEditor(): SharedPreferences.Editor = preferences.edit()

    /**
     * Unregisters both observers and resets in-memory state, so a later initialize registers fresh
     * observers; the stored account list and migration flag stay in preferences.
     */
    val finalizer = NXPFinalizer {
        toySessionObserver?.let { NXToySessionManager.getInstance().removeToySessionObserver(it) }
        toySessionObserver = null
        toyTokenUpdateObserver?.let { toyTokenUpdatePublisher.removeToyTokenUpdateEventListener(it) }
        toyTokenUpdateObserver = null
        maxCacheableCount = 0
        cachedCurrentUserId = ""
        didSendClearUserEvent = false
        tokenRefreshedSession = null
        inAppAccountObserverList.clear()
    }

    fun initialize(applicationContext: Context) {
        preferences = NPTEncryptedSharedPreferences(applicationContext, "encryptedInAppAccountInfoPref")
        maxCacheableCount = NXToyApplicationInfoUtil.getInAppChangeAccountCount(applicationContext)

        addToySessionObserver()
        addToyTokenUpdateObserver()
    }

    private fun addToySessionObserver() {
        if (toySessionObserver != null) return

        val newToySessionObserver = object : NXPToySessionObserver {
            override fun onChange(session: NXToySession?) = clearCacheIfNeeded(session)

            override fun onUpdate(session: NXToySession) = clearCacheIfNeeded(session)

            // A logout that was not requested through clearCurrentSession drops the account from the cache.
            private fun clearCacheIfNeeded(session: NXToySession?) {
                session?.let {
                    cachedCurrentUserId = it.userId
                } ?: run {
                    if (didSendClearUserEvent) {
                        didSendClearUserEvent = false
                    } else {
                        getCachedAccount(cachedCurrentUserId)?.let {
                            removeCachedAccount(it)
                        }
                    }

                    cachedCurrentUserId = ""
                }
            }
        }

        NXToySessionManager.getInstance().addToySessionObserver(newToySessionObserver)

        toySessionObserver = newToySessionObserver
    }

    fun getCachedAccountList(): List<NXToySession> {
        // A missing key reads as an empty JSON array, and a null parse result also yields an empty
        // list.
        val accountString = preferences.getString(INAPP_ACCOUNT_INFO_LIST, null) ?: "[]"
        val result = NXPJsonUtil.fromObject<List<NXToySession>>(accountString)

        return result ?: listOf()
    }

    private fun addToyTokenUpdateObserver() {
        if (toyTokenUpdateObserver != null) return

        val newToyTokenUpdateObserver = object : NXPToyTokenUpdateEvent {
            override fun onUpdateToken(guid: String?, npToken: String) {
                ToyLog.dd("newToyTokenUpdateObserver onUpdateToken guid = $guid")

                if (guid == null) return

                // Token events for the currently valid session are ignored, so only other cached
                // accounts are refreshed or dropped.
                val currentUserId = NXToySessionManager.getInstance().getValidSession()?.userId
                if (guid == currentUserId) {
                    return
                }

                getCachedAccount(guid)?.let {
                    val newCachedSession: NXToySession = it.copyWith(npToken)
                    // The refreshed copy is kept only in memory and is not written to the cache
                    // until getTokenRefreshedAccount hands it out.
                    tokenRefreshedSession = newCachedSession
                }
            }

            override fun onDeleteToken(guid: String?, npToken: String) {
                ToyLog.dd("newToyTokenUpdateObserver onDeleteToken guid = $guid")

                if (guid == null) return

                val currentUserId = NXToySessionManager.getInstance().getValidSession()?.userId
                if (guid == currentUserId) {
                    return
                }

                getCachedAccount(guid)?.let { removeCachedAccount(it) }
            }
        }

        toyTokenUpdatePublisher.addToyTokenUpdateEventListener(newToyTokenUpdateObserver)

        toyTokenUpdateObserver = newToyTokenUpdateObserver
    }

    fun isCachedAccount(guid: String) = getCachedAccountList().any {
        it.userId == guid
    }

    fun getCachedAccount(guid: String) = getCachedAccountList().firstOrNull {
        it.userId == guid
    }

    fun saveInAppAccountCache(session: NXToySession) {
        var accountList = getCachedAccountList().toMutableList()
        // Drops any entry equal to session and reinserts it at index 0, so the list runs newest
        // first; for example, saving B into [A, B] gives [B, A], and saving a new C then gives [C,
        // B, A].
        accountList.remove(session)
        accountList.add(0, session)
        val jsonList = NXJsonUtil.toJsonString(accountList)
        // A null serialisation result is stored as an empty array, and commit writes synchronously
        // before observers are told.
        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, jsonList ?: "[]").commit()
        notifyToObserver(accountList.toList())
    }

    fun updateInAppAccountCache(session: NXToySession) {
        val accountList = getCachedAccountList().toMutableList()
        // Matches by userId only; when no entry matches, the list is rewritten unchanged and
        // observers are still notified.
        val index = accountList.indexOfFirst { it.userId == session.userId }
        if (index != -1) {
            accountList[index] = session
        }

        val jsonList = NXJsonUtil.toJsonString(accountList)
        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, jsonList ?: "[]").commit()
        notifyToObserver(accountList.toList())
    }

    fun removeCachedAccount(session: NXToySession) {
        var accountList = getCachedAccountList().toMutableList()
        // Removes the first entry equal to session; if none is equal, the list is rewritten
        // unchanged.
        accountList.remove(session)
        val jsonList = NXJsonUtil.toJsonString(accountList)
        getEditor().putString(INAPP_ACCOUNT_INFO_LIST, jsonList ?: "[]").commit()
        notifyToObserver(accountList.toList())
    }

    fun removeAllCachedAccount() {
        getEditor().remove(INAPP_ACCOUNT_INFO_LIST).commit()
        notifyToObserver(listOf())
    }

    fun clearCurrentSession() {
        // The flag is set before the null update, so that when the session observer receives that
        // null session it keeps the account in the cache.
        didSendClearUserEvent = true
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    fun alreadyMigrated(): Boolean = preferences.getBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, false)

    fun migrateInAppAccountCache(session: NXToySession) {
        // The migration flag is committed only after the session has been saved.
        saveInAppAccountCache(session)
        getEditor().putBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, true).commit()
    }

    // Hands out the session refreshed in the background once, then forgets it.
    fun getTokenRefreshedAccount(): NXToySession? {
        val account = tokenRefreshedSession
        tokenRefreshedSession = null
        return account
    }

    /**
     * Read from the application info during initialize and reset to 0 by the finalizer.
     */
    fun maxCacheableCount() = maxCacheableCount
}
