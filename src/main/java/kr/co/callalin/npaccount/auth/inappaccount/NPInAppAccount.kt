/*
 * Wraps an in-app account store, turning its cached sessions into account info records, removing
 * accounts while posting a logout request for each, and switching to a cached account. A single
 * shared instance comes from getInstance, and the companion finalizer clears it. Whenever the
 * store reports a cache change, the list is rebuilt and passed to every registered observer on the
 * main thread. Switching looks up the cached session and refuses it if missing or already signed
 * in. Otherwise it installs that session's credential, fetches its terms, discards the credential
 * and answers the listener with a login result.
 */
package kr.co.callalin.npaccount.auth.inappaccount

import android.content.Context

import com.callalin.core.auth.inappaccount.NXPInAppAccountObserver
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.npaccount.R
import com.callalin.platform.NXPFinalizer
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.inappaccount.NUIInAppAccount
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo

@ExcludeFromDocs
class NPInAppAccount {

    /**
     * Every cache query and cache change in this class is delegated to this store.
     */
    private var nuiInAppAccount = NUIInAppAccount()
    /**
     * A copy-on-write list lets the change callback iterate while observers are added or removed
     * from other threads without a concurrent modification error.
     */
    internal val observerList = CopyOnWriteArrayList<NPInAppAccountObserver>()

    init {
        // The store's callback is registered once per instance, in the constructor; the session
        // list it passes in is ignored.
        nuiInAppAccount.addInAppAccountObserver(object : NXPInAppAccountObserver {
            override fun onChange(cachedAccountList: List<NXToySession>) {
                MainScope().launch {
                    for (observer in observerList) {
                        // Each observer receives a list rebuilt from the store at delivery time,
                        // not the list handed to onChange.
                        observer.didChangeCache(getInAppAccountInfoList())
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it in
         * the first, unlocked check.
         */
        @Volatile
        private var instance: NPInAppAccount? = null

        @JvmStatic
        fun getInstance(): NPInAppAccount {

            // Double-checked locking: the outer check skips the lock once an instance exists, and
            // the inner check stops two threads that both saw null from creating two instances.
            if(instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = NPInAppAccount()
                    }
                }
            }

            return instance!!
        }

        /**
         * Resetting the instance means the next getInstance builds a new object with a new store
         * and an empty observer list.
         */
        val finalizer = NXPFinalizer {
            this.instance = null
        }
    }

    fun isCachedAccount(guid: String): Boolean {
        return nuiInAppAccount.isCachedAccount(guid)
    }

    fun getInAppAccountInfoList(): List<NPInAppAccountInfo> {
        return accountInfoListWithSession(nuiInAppAccount.getCachedAccountList())
    }

    fun saveInAppAccountCache() {
        // The current valid session is passed as-is, including when it is null.
        val currentSession = NXToySessionManager.getInstance().validSession
        nuiInAppAccount.saveInAppAccountCache(currentSession)
    }

    /**
     * Returns true only when a session is cached for the guid and the store removes it. The cache
     * entry goes first, then a logout request is posted with no callback, so its outcome is not
     * awaited.
     */
    fun removeInAppAccountInfo(guid: String): Boolean {
        val session = nuiInAppAccount.getCachedAccount(guid)
        session?.let {
            if(nuiInAppAccount.removeCachedAccount(guid)) {
                val credential = NXPAuthRequestCredential(it.userId, it.nptoken)
                val serviceRequest = NXToyLogoutSVCRequest(credential = credential)
                NXToyRequestPostman.getInstance().postRequest(serviceRequest, null)
                return true
            }

            return false
        } ?: let {
            ToyLog.dd("Not found session to guid : $guid")
            return false
        }
    }

    fun removeAllInAppAccountInfo() {
        // One logout request is posted per cached account before the cache is cleared; with an
        // empty cache no request is sent, but the clear still runs.
        for (userInfo in nuiInAppAccount.getCachedAccountList()) {
            val credential = NXPAuthRequestCredential(userInfo.userId, userInfo.nptoken)
            val serviceRequest = NXToyLogoutSVCRequest(credential = credential)
            NXToyRequestPostman.getInstance().postRequest(serviceRequest, null)
        }
        nuiInAppAccount.removeAllCachedAccount()
    }

    fun checkCacheable(): Boolean {
        return nuiInAppAccount.checkCacheable()
    }

    fun clearCurrentUser() {
        nuiInAppAccount.clearCurrentUser()
    }

    fun changeInAppAccount(
        context: Context,
        guid: String,
        listener: (result: ToyLoginResult, providerAuthenticationInfo: NXPProviderAuthenticationInfo?) -> Unit
    ) {

        val session = getCachedAccount(guid)
        session ?: let {
            listener.invoke(
                ToyLoginResult(
                    NXToyErrorCode.INVALID_NPSN.value,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_inapp_change_account_invalid_npsn),
                    "",
                    0
                ),
                null
            )
            return
        }

        // True only when a valid session exists and its userId equals the cached one. With no
        // valid session this yields false, so the switch goes ahead.
        val isAlreadyLoginned = NXToySessionManager.getInstance().validSession?.run {
            if(userId == session.userId)
                true
            else
                false
        } ?: false

        if(isAlreadyLoginned) {
            listener.invoke(
                ToyLoginResult(
                    NXToyErrorCode.ALREADY_LOGIN.value,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_already_login),
                    "",
                    0),
                    null)
            return
        }

        val credential = NXPAuthRequestCredential(session.userId, session.nptoken)
        // The credential is installed so the terms request runs as the cached account. It is
        // discarded first thing in onResult, on both the failure and success paths.
        NXToySessionManager.getInstance().onUpdateCredential(credential)
        NXPTermsManager.getInstance().getTermsList(credential, object: NUILegacyListener {
            override fun onResult(result: NXToyResult) {
                NXToySessionManager.getInstance().onDiscardCredential()

                if(result.errorCode != NXToyErrorCode.SUCCESS.value) {
                    val resultWithSession = ToyLoginResult(result.errorCode, result.errorText, result.errorDetail, 0)
                    listener.invoke(resultWithSession, null)
                    return
                }

                // Prefers the account the store holds after a token refresh and falls back to the
                // session looked up at the start.
                val resultSession = nuiInAppAccount.getTokenRefreshedAccount() ?: session
                val providerAuthenticationInfo = NXPProviderAuthenticationInfo(resultSession.type, resultSession.externalAuthId, null, resultSession.emailId)
                // A successful result is assumed to be a terms-list result; its agreed terms go
                // into the login result.
                val dialogTermsList = (result as NXPTermsListByGameTokenResult).result.termsAgree

                listener.invoke(createToyLoginResult(resultSession, dialogTermsList), providerAuthenticationInfo)
            }

            // Starts from a default ToyLoginResult and copies identity, tokens and profile fields
            // from the chosen session into its nested result.
            private fun createToyLoginResult(session: NXToySession, termsList: List<NXToyTerm>) : ToyLoginResult {
                val toyLoginResult = ToyLoginResult()

                toyLoginResult.result.guid = session.userId
                toyLoginResult.result.termsAgree = termsList
                toyLoginResult.result.sessionToken = session.sessionToken
                toyLoginResult.result.npaCode = session.npaCode
                toyLoginResult.result.umKey = session.getUMKey()
                toyLoginResult.result.loginResultType = session.signInResultType.value
                toyLoginResult.result.npToken = session.nptoken

                toyLoginResult.result.nkUserInfo = NexonUserInfo().apply {
                    this.NexonSN = session.nexonSn
                    this.MainAuthLevel = session.nexonAuthLevel
                    this.NickName = session.nexonNickName
                }

                return toyLoginResult

            }
        })
    }

    fun migrateCurrentUserToInAppAccountCache() {
        nuiInAppAccount.migrateCurrentUserToInAppAccountCache()
    }

    fun addInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        // A second registration of the same observer is rejected with false rather than added
        // twice.
        if(observerList.contains(observer))
            return false

        return observerList.add(observer)
    }

    fun removeInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        return observerList.remove(observer)
    }

    private fun getCachedAccount(npsn: String): NXToySession? {
        return nuiInAppAccount.getCachedAccount(npsn)
    }

    /**
     * Keeps the store's session order and returns a read-only copy of the built list.
     */
    private fun accountInfoListWithSession(sessions: List<NXToySession>): List<NPInAppAccountInfo> {
        val listAccountInfo = mutableListOf<NPInAppAccountInfo>()

        for(session in sessions) {
            // A null email becomes empty before masking, so the record never holds null.
            val email = session.emailId ?: ""
            val maskingEmail = NXStringUtil.getMaskedEmail(email)

            val platformUserID = findPlatformUserId(session)
            listAccountInfo.add(NPInAppAccountInfo(session.userId, session.nptoken, email, maskingEmail, session.type, platformUserID))
        }

        return listAccountInfo.toList()
    }

    // Nexon serial number as text, or empty when there is none
    private fun findPlatformUserId(session: NXToySession) : String {
        if(session.nexonSn > 0)
            return session.nexonSn.toString()

        return ""
    }
}
