/*
 * Routes analytics events, user IDs and deep links to a list of marketing-tool providers chosen
 * from a server response. At object creation an application lifecycle callback is registered, and
 * when it fires, initializeEventKeys runs on the main dispatcher. Until initialization succeeds,
 * events are held in memory by title and the latest deep-link intent is kept. After success, each
 * provider receives the user ID, the held deep link, the held events and an AppLaunch event, in
 * that order. A Purchase event also triggers a 1stPurchase event when the stored purchase count
 * for the session user is zero.
 */
package com.callalin.platform.ui.analytics.eventkeys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.analytics.eventkeys.NXPEventKeys
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Analytics
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProviders
import com.callalin.platform.ui.store.NUIStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NUIEventKeys {
    /**
     * Stays null until a successful server response, so every forwarding call before then does
     * nothing.
     */
    private var providers: List<NUIEventKeysProvider>? = null
    /**
     * Set only after a success error code and provider initialization, and nothing here sets it
     * back to false.
     */
    private var isInitialized = false
    private var deeplinkIntent: Intent? = null
    /**
     * Keyed by event title, so two held events with the same title keep only the later parameters
     * and are replayed once.
     */
    private val stackedEvent = mutableMapOf<String, Map<String, Any>>()
    /**
     * Last non-blank ID given to setUserID; it is stored even before providers exist.
     */
    private var userID = ""

    // 이벤트 키 초기화
    private suspend fun initializeEventKeys(applicationContext: Context) {
        // Registered before the network call so that activities created while the request is
        // pending still have their intent captured.
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)
        setAppId(applicationContext)

        val response = NXPEventKeys().getEventKeys()

        if (response.isSuccess) {
            with(response.getOrThrow()) {
                // A successful transport can still carry a server error code, and returning here
                // leaves isInitialized false, so later events keep being held.
                if (this.errorCode != NXToyErrorCode.SUCCESS.code) {
                    ToyLog.e(Analytics.EVENT_KEYS,"initializeEventKeys getEventInfo failed : errorCode is ${this.errorCode}")
                    return
                }

                NUIEventKeysKeyLoader.setEventKeys(this)

                val tool = this.result?.marketingTool
                providers = NUIEventKeysProviders.getProviders(tool)

                // 프로바이더 초기화
                providers?.forEach { it.initializeEventKeys(applicationContext) }

                // Must be set before the deepLink and trackingEvent calls below, which would
                // otherwise hold the intent and the event again instead of forwarding them.
                isInitialized = true

                // For example, with no earlier setUserID and no stored advertising ID, providers
                // receive the literal "android_id".
                setUserID(applicationContext, getUserIdentifier())

                // 딥링크
                this@NUIEventKeys.deepLink(applicationContext, deeplinkIntent)

                // 저장된 이벤트 전송
                sendStackedEvents(applicationContext)

                // 앱 런칭
                trackingEvent(applicationContext, NUIEventKeysConstants.AppLaunch, mapOf(
                    Pair("toyserviceid", NXPApplicationConfigManager.getInstance().serviceId),
                    Pair(
                        "apppushflag",
                        NotificationManagerCompat.from(applicationContext)
                            .areNotificationsEnabled()
                            .toString()
                    )
                ))
            }
        }

        // On a failed result only the error code is logged, and the object stays uninitialized.
        response.exceptionOrNull()?.let { error ->
            ToyLog.e(Analytics.EVENT_KEYS,"initializeEventKeys getEventInfo failed : errorCode is ${(error as NXPError).errorCode}")
            return
        }
    }

    // 이벤트 추적
    @JvmOverloads
    fun trackingEvent(applicationContext: Context,eventTitle: String, parameters: Map<String, Any> = mapOf()) {
        // 이벤트명이 빈 값이면 무시한다.
        if (eventTitle.isBlank()) {
            // Blank titles are dropped outright and are not held for later.
            ToyLog.dd("trackingEvent failed : eventTitle is empty." )
            return
        }

        // 초기화가 안된 상태면 메모리에 보관
        if (!isInitialized) {
            // Held events are replayed by sendStackedEvents once initialization succeeds.
            pushEventToStack(eventTitle, parameters)
            return
        }

        // 모든 프로바이더에 이벤트 전송
        providers?.forEach { it.trackingEvent(applicationContext,eventTitle, parameters) }

        // 구매일 경우 첫 결제 성공 이벤트 전송
        if(eventTitle == NUIEventKeysConstants.Purchase) {
            // 첫 결제 여부 구분을 위한 userId 설정
            val userId = NXToySessionManager.getInstance()?.validSession?.userId ?: "0"

            // 첫 결제인지 구분 후 이벤트 전송
            if(isFirstPurchase(userId)) {
                // The count is set to 1 before sending, so a repeated Purchase for the same user
                // is not reported as a first purchase again; with no session the key is "0".
                NXToyCommonPreferenceController.getInstance().setPurchaseHistories(userId, 1)
                ToyLog.it(Analytics.EVENT_KEYS,NXPIntegrationTestCode.EventKeys,"trackingEvent. eventTitle : ${NUIEventKeysConstants.FirstPurchase}")

                providers?.forEach { it.trackingEvent(applicationContext,NUIEventKeysConstants.FirstPurchase, parameters) }
            }
        }
    }

    /**
     * Queries the server only while the local count for guid is zero. The launch returns at once,
     * and the number of histories is stored later: 3 past purchases store 3, but zero histories
     * store 0, which still counts as a first purchase.
     */
    fun setPurchaseHistories(guid: String) {
        if (isFirstPurchase(guid)) {
            CoroutineScope(Dispatchers.IO).launch {
                val ticket = NUIStore.ticket
                val response = NXPStampApiService().purchaseHistories(
                    NXPStampApi.Sdk(
                        NXPStampApi.SdkApi.PurchaseHistories(
                            ticket,
                            guid
                        )
                    )
                )

                if (response.isSuccess) {
                    val purchaseHistory = response.getOrThrow()
                    NXToyCommonPreferenceController.getInstance().setPurchaseHistories(guid, purchaseHistory.histories.size)
                }

                response.exceptionOrNull()?.let {
                    val nxpError = it as NXPError
                    ToyLog.e(Analytics.EVENT_KEYS,"Get purchase histories failed : ${nxpError.errorText} (${nxpError.errorCode})")
                }
            }
        }
    }

    // 유저 ID 전송
    fun setUserID(applicationContext: Context, userID: String) {
        // 유저 ID 없으면 무시한다.
        if (userID.isBlank()) {
            ToyLog.dd("setUserID failed : userID is empty.")
            return
        }

        // Forwarded only if providers exist; otherwise the stored ID is sent during initialization
        // through getUserIdentifier.
        this.userID = userID
        providers?.forEach { it.setUserID(applicationContext,userID) }
    }

    // 딥링크
    fun deepLink(applicationContext: Context, intent: Intent?) {
        // 초기화가 안된 상태면 보관
        if (!isInitialized) {
            // Only the latest intent is kept, and each call replaces the previous one.
            deeplinkIntent = intent
            return
        }

        providers?.forEach { it.deepLink(applicationContext,intent) }
    }

    /**
     * Precedence is the explicit user ID, then the stored advertising ID, then the literal
     * "android_id".
     */
    private fun getUserIdentifier(): String {
        return if(userID.isNotBlank()) {
            userID
        } else {
            NXToyCommonPreferenceController.getInstance().advertisingId.let {
                if(it.isNullOrBlank()) "android_id" else it
            }
        }
    }

    // 보관된 이벤트 전송
    private fun sendStackedEvents(applicationContext: Context) {
        // The map keeps insertion order, so events replay in the order their titles were first
        // held.
        stackedEvent.forEach { (title, parameters) ->
            providers?.forEach { it.trackingEvent(applicationContext,title, parameters) }
        }
    }

    private fun pushEventToStack(eventTitle: String, parameters: Map<String, Any>) {
        stackedEvent[eventTitle] = parameters
    }

    private fun isFirstPurchase(guid: String) : Boolean {
        val purchaseCount =
            NXToyCommonPreferenceController.getInstance().getPurchaseHistories(guid)
        // Any stored count other than zero means the guid is not treated as a first purchase.
        return purchaseCount == 0
    }

    /**
     * Captures each created activity's intent, holding it while uninitialized and forwarding it to
     * providers afterward.
     */
    private val lifeCycleCallbackAdapter = object : NXPActivityLifecycleCallbackAdapter() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (!isInitialized) {
                deeplinkIntent = activity.intent
            } else {
                deepLink(activity.applicationContext, activity.intent)
            }
        }
    }

    private val applicationLifecycleCallback = NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks {
        // initializeEventKeys suspends on the network request, so it runs in its own coroutine
        // instead of blocking the callback.
        CoroutineScope(Dispatchers.Main).launch {
            initializeEventKeys(it.applicationContext)
        }
    }

    // lifecycle 초기화
    init {
        // Runs on first access of the object, and initialization begins only when the lifecycle
        // manager invokes this callback.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback)
    }

    // 앱 패키지명 저장
    private fun setAppId(applicationContext: Context) {
        // Written to preferences before the event-key request is made.
        val appId = NXPackageUtil.getApplicationId(applicationContext)
        NXToyCommonPreferenceController.getInstance().appId = appId
    }
}
