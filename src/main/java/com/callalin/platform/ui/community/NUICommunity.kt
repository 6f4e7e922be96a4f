/*
 * Opens the community screen for a signed-in user and provides the popups and lookups around it.
 * showCommunity checks the session and fetches community info for the current locale country. It
 * then either shows a region-change alert or goes straight to showDialog, which builds a
 * NUICommunityDialog on the main dispatcher; fetch errors become a maintenance dialog, a
 * coming-soon popup or a call to the caller's error handler. The banner, close and failure
 * listeners are shared companion state that each showCommunity call overwrites.
 * regionChangeListener, wired into every new dialog, refetches by community ID and redraws that
 * dialog in place, and a per-country ID cache lets getCommunityAlarmInfo skip a lookup.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.view.View

import com.google.gson.reflect.TypeToken
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core.util.NXCharUtil
import com.callalin.core.util.NXDateUtil
import com.callalin.core_ktx.auth.NXPLoginType
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Community
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every member sits in the companion object, so the cache and listeners below are shared by all
 * callers in the process rather than held per instance.
 */
class NUICommunity {
    companion object {
        /**
         * getMaintenanceInfo reads the startDate, endDate and content keys from a maintenance
         * error's detail JSON and returns a map keyed by date and content.
         */
        const val KEY_MAINTENANCE_INFO_DATE = "date"
        const val KEY_MAINTENANCE_INFO_CONTENT = "content"
        const val KEY_MAINTENANCE_INFO_STARTDATE = "startDate"
        const val KEY_MAINTENANCE_INFO_ENDDATE = "endDate"

        const val KEY_META_THREAD_ID = "threadId"
        const val KEY_META_BOARD_ID = "boardId"

        // Localized country에 해당하는 마지막 접속 커뮤니티 ID 캐시
        private val cachedCommunityIdMap = mutableMapOf<String, Long>()


        fun showCommunity(
            activity: Activity,
            clickHandler: ((String) -> Unit)?,
            closeHandler: ((String, Int) -> Unit)?,
            errorHandler: ((NXPError) -> Unit)?
        ) {
            // Convenience overload that passes no meta, so the fetch runs with an empty metadata
            // map.
            showCommunity(activity, emptyMap(), clickHandler, closeHandler, errorHandler)
        }

        /**
         * @param clickHandler gets the meta of a tapped META banner
         * @param closeHandler gets the screen name and request tag when the community closes
         */
        fun showCommunity(
            activity: Activity,
            meta: Map<String, String> = emptyMap(),
            clickHandler: ((String) -> Unit)?,
            closeHandler: ((String, Int) -> Unit)?,
            errorHandler: ((NXPError) -> Unit)?
        ) {
            // errorHandler is copied into a local as well as the shared property, so this call's
            // own failure paths use this call's handler even if a later showCommunity overwrites
            // the property.
            val metaData = meta
            val failedListener = errorHandler
            this.bannerClickListener = clickHandler
            this.closeListener = closeHandler
            this.failedListener = errorHandler

            val applicationContext = activity.applicationContext

            // With no valid session or an unsupported login type, the error handler gets an
            // auth-not-valid error with a localized message and no request is sent.
            val toySession = NXToySessionManager.getInstance().validSession
            if (toySession == null || !NXPLoginType.isValidLoginType(toySession.type)) {
                val error = NXPError(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager.getString(applicationContext, R.string.npres_get_userinfo_fail)
                )

                failedListener?.invoke(error)
                return
            }

            NXPCommunity.fetchCommunityInfo(
                countryCode = NUILocaleManager.getCountry().countryCode,
                metaData = metaData,
                callback = object : NXPNetworkCallback<NXPGetCommunityResponse> {
                    override fun onSuccess(response: NXPGetCommunityResponse) {
                        // The activity may have finished while the request was in flight; in that
                        // case the result is only logged and no handler is called.
                        if (NXActivityUtil.isNotRunningActivity(activity))
                        {
                            ToyLog.e(Community.COMMUNITY, "Failed showCommunity. Activity is not running.")
                            return
                        }

                        val jsonObj = response.toJsonString().orEmptyJsonString()

                        // A parse failure is logged with the raw JSON and yields null, which later
                        // makes showDialog log and return without showing anything or calling a
                        // handler.
                        val communityInfo: NUICommunityInfo? = try {
                            NXPJsonUtil.serializeNullsGson.fromJson(jsonObj, object : TypeToken<NUICommunityInfo?>() {}.type)
                        } catch (e: Exception) {
                            ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$jsonObj")
                            null
                        }

                        // 마지막 접속 커뮤니티 ID가 존재하나 사용자가 해당 리전에 존재하지 않을 경우,
                        // 슬라이드 패널에 해당 리전 정보(regionChangeList)가 포함되어 있을 경우 슬라이드 패널 처리 먼저 진행
                        var lastAccessCommunityId = NXPCommunity.lastAccessCommunityId
                        // The alert is shown only when a positive last-access ID exists, the
                        // response has no regionChangeList (also true when communityInfo is null)
                        // and the alert has not yet been shown this session.
                        if (lastAccessCommunityId > 0
                            && communityInfo?.regionChangeList.isNullOrEmpty()
                            && !NXPCommunity.regionChangeAlertShown
                        ) {

                            // With null communityInfo the name is empty, so the alert message is
                            // formatted with an empty community name.
                            val communityName = communityInfo?.userTitle.orEmpty()

                            // Confirm keeps the stored last-access ID; cancel clears it and resets
                            // the shown flag so the alert can appear again. Both paths then open
                            // the dialog with the same fetched info.
                            showRegionChangeAlertPopup(
                                activity = activity,
                                communityName = communityName,
                                onConfirmListener = {
                                    showDialog(activity, communityInfo = communityInfo, metaData = metaData)
                                },
                                onCancelListener = {
                                    NXPCommunity.lastAccessCommunityId = 0
                                    NXPCommunity.regionChangeAlertShown = false
                                    showDialog(activity, communityInfo = communityInfo, metaData = metaData)
                                }
                            )
                            // Returning here skips the per-country cache write below, so a visit
                            // that goes through the alert leaves the cache unchanged.
                            return
                        }

                        // A null communityInfo stores 0 for the country, which
                        // getCommunityAlarmInfo later treats as "no ID" and resolves with a fresh
                        // fetch.
                        cachedCommunityIdMap[NUILocaleManager.getCountry().countryCode] = communityInfo?.communityId ?: 0L

                        showDialog(activity, communityInfo = communityInfo, metaData = metaData)
                    }

                    override fun onFailure(nxpError: NXPError) {
                        // Maintenance opens the dialog in maintenance mode. A restricted country
                        // shows the coming-soon popup and reports the error only after it is
                        // dismissed. Any other error goes straight to the handler.
                        when (nxpError.errorCode) {

                            NUICommunityErrorCode.Maintenance.value -> {
                                // If the detail lacks any required key, getMaintenanceInfo returns
                                // null and showDialog shows nothing.
                                showDialog(activity, maintenanceInfo = getMaintenanceInfo(nxpError.errorDetail))
                            }

                            NUICommunityErrorCode.RestrictCountry.value -> {
                                showComingSoonPopup(activity, false) {
                                    failedListener?.invoke(nxpError)
                                }
                            }

                            else -> {
                                failedListener?.invoke(nxpError)
                            }
                        }
                    }
                }
            )
        }

        fun showUnavailablePopup(
            activity: Activity,
            onClickListener: (() -> Unit)?,
        ) {

            // The dialog is built and shown on the main dispatcher, so this can be called from any
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                val alertDialog = NUIAlertDialog(activity, false, false)

                alertDialog.setMessage(
                    NUILocaleManager.getString(
                        activity.applicationContext,
                        R.string.npres_community_error_in_baseplate
                    )
                )

                // The confirm button and cancelling both call onClickListener, so the caller is
                // notified whichever way the popup is closed.
                alertDialog.setPositiveButton(
                    text = NUILocaleManager.getString(activity.applicationContext, R.string.confirm),
                    listener = {
                        onClickListener?.invoke()
                    }
                )

                alertDialog.setOnCancelListener {
                    onClickListener?.invoke()
                }
                alertDialog.show()
            }
        }

        // 미개방 지역 접근 시 안내 팝업
        fun showComingSoonPopup(
            activity: Activity,
            callback: (() -> Unit)? = null,
        ) {

            // Delegates with isInnerCall false, the value the top-level showCommunity path also
            // uses.
            showComingSoonPopup(activity, false, callback)
        }
        fun showComingSoonPopup(
            activity: Activity,
            isInnerCall : Boolean = false,
            callback: (() -> Unit)? = null,
        ) {

            CoroutineScope(Dispatchers.Main).launch {
                // isInnerCall is passed straight through as the dialog's third constructor
                // argument; the region-change path passes true here.
                val alertDialog = NUIAlertDialog(activity, false, isInnerCall)

                alertDialog.setMessage(
                    NUILocaleManager.getString(
                        activity.applicationContext,
                        R.string.npres_community_error_coming_soon
                    )
                )

                alertDialog.setPositiveButton(
                    text = NUILocaleManager.getString(activity.applicationContext, R.string.confirm),
                    listener = {
                        callback?.invoke()
                    }
                )

                // Cancelling runs the same callback as confirming, so a restricted-country error
                // still reaches the failure listener when the popup is dismissed without a tap.
                alertDialog.setOnCancelListener {
                    callback?.invoke()
                }

                alertDialog.show()
            }
        }

        fun fetchThreads(
            boardId: Long,
            callback: (NXPGetCommunityThreadsResponse) -> Unit
        ) {
            // Failures are logged and answered with a new empty response, so callback runs on both
            // outcomes and callers cannot tell a failure from an empty board except by the
            // content.
            NXPCommunity.fetchThreads(boardId, object : NXPNetworkCallback<NXPGetCommunityThreadsResponse> {
                override fun onSuccess(response: NXPGetCommunityThreadsResponse) {
                    callback.invoke(response)
                }
                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Community.COMMUNITY, "fetchThreads is failed : ${nxpError.toJsonString(true)}")
                    callback.invoke(NXPGetCommunityThreadsResponse())
                }
            })
        }

        fun sendNXLog(key: String, jsonData: String) {
            // Does nothing when no log delegate has been registered.
            NUINXLogDelegate.nxLogDelegate?.sendNXLog(key, jsonData)
        }

        /**
         * Reports the new-record count for the user's community in this country through callback
         * as (count, error), with count 0 whenever error is non-null.
         */
        fun getCommunityAlarmInfo(callback: (Int, NXPError?) -> Unit) {
            val toySession = NXToySessionManager.getInstance().validSession
            if (toySession == null || !NXPLoginType.isValidLoginType(toySession.type)) {
                callback.invoke(0, NXPError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code))
                return
            }

            val countryCode = NUILocaleManager.getCountry().countryCode
            // 캐시된 ID가 없으면 마지막 접속 커뮤니티 ID 사용
            var communityId = cachedCommunityIdMap[countryCode]
                ?: if (NXPCommunity.lastAccessCommunityId > 0) NXPCommunity.lastAccessCommunityId else 0L

            // Example: no cache entry and lastAccessCommunityId 0 give communityId 0, so community
            // info is fetched with moveId 0, its communityId is cached for the country, and only
            // then is the count requested.
            if (communityId <= 0) {
                NXPCommunity.fetchCommunityInfo(
                    countryCode = countryCode,
                    moveId = communityId,
                    callback = object : NXPNetworkCallback<NXPGetCommunityResponse> {
                        override fun onSuccess(response: NXPGetCommunityResponse) {
                            // Whatever ID the response carries is cached and used as is, even if
                            // it is 0.
                            communityId = response.communityId
                            cachedCommunityIdMap[countryCode] = communityId
                            // Resolves to the Long overload below, which performs the actual
                            // new-record request.
                            getCommunityAlarmInfo(communityId, callback)
                        }

                        override fun onFailure(nxpError: NXPError) {
                            callback.invoke(0, nxpError)
                        }
                    }
                )
                return
            }

            getCommunityAlarmInfo(communityId, callback)
        }

        internal fun showRegionChangeAlertPopup(
            activity: Activity,
            communityName: String,
            onConfirmListener: ((View?) -> Unit)?,
            onCancelListener: ((View?) -> Unit)?
        ) {
            // Setting the flag inside the coroutine means it is true by the time the popup shows,
            // so later showCommunity calls in the same session skip this alert.
            CoroutineScope(Dispatchers.Main).launch {
                // 패널 팝업 띄운 경우 동일 세션 내에서는 관련 팝업 무시하도록 재노출 플래그 설정
                NXPCommunity.regionChangeAlertShown = true

                val applicationContext = activity.applicationContext
                val alertDialog = NUIAlertDialog(activity, false, true)
                val confirmText = NUILocaleManager.getString(applicationContext, R.string.npres_community_region_change_remain)
                val cancelText = NUILocaleManager.getString(applicationContext, R.string.npres_community_region_change_not_remain)
                // The localized message is a format string whose placeholder takes the community
                // name.
                val comment = String.format(
                    NUILocaleManager.getString(applicationContext, R.string.npres_community_region_change_not_support_popup_message),
                    communityName
                )

                alertDialog.setMessage(comment)
                alertDialog.setPositiveButton(
                    confirmText,
                    onConfirmListener
                )
                alertDialog.setNegativeButton(
                    cancelText,
                    onCancelListener
                )
                // Dismissing by cancel runs the cancel path with a null view, which clears the
                // last-access ID just like the negative button.
                alertDialog.setOnCancelListener {
                    onCancelListener?.invoke(null)
                }

                alertDialog.show()
            }
        }

        /**
         * Returns null unless the detail parses to JSON holding all three keys; any exception,
         * such as a value that cannot be read as a string, is printed and also gives null.
         */
        internal fun getMaintenanceInfo(errorDetail: String?) : HashMap<String, String>? {
            try {

                var maintenanceInfo = HashMap<String, String>()

                val maintenanceJson = NXPJsonUtil.fromJsonString(errorDetail)
                if (maintenanceJson?.has(KEY_MAINTENANCE_INFO_STARTDATE) == true && maintenanceJson.has(KEY_MAINTENANCE_INFO_ENDDATE) && maintenanceJson.has(
                        KEY_MAINTENANCE_INFO_CONTENT)) {

                    var startDate = maintenanceJson!!.get(KEY_MAINTENANCE_INFO_STARTDATE).asString
                    var endDate = maintenanceJson.get(KEY_MAINTENANCE_INFO_ENDDATE).asString
                    var content = maintenanceJson.get(KEY_MAINTENANCE_INFO_CONTENT).asString

                    // The date entry is the three-line zone string built from startDate and
                    // endDate, and the content is unescaped before it is stored.
                    val contentDate = generateMaintenanceDateString(startDate, endDate)
                    val unescapedContent = unescapeMaintenanceContentString(content)

                    maintenanceInfo.put(KEY_MAINTENANCE_INFO_DATE, contentDate)
                    maintenanceInfo.put(KEY_MAINTENANCE_INFO_CONTENT, unescapedContent)

                    return maintenanceInfo
                }

            } catch (e : Exception) {
                e.printStackTrace()
            }


            return null
        }


        protected fun unescapeMaintenanceContentString(content: String) : String {
            var contentCharArray =content.toCharArray()
            // NXCharUtil.unescape works on a char array, so the content is converted to one and
            // back.
            val unescaped = NXCharUtil.unescape(contentCharArray)

            return String(unescaped)
        }

        protected fun generateMaintenanceDateString(startDate : String, endDate: String) : String {
            // The first line repeats the server's start and end times under the KST label. The PST
            // and EST lines pass the same values through NXDateUtil.changeHour with pattern
            // yyyy.MM.dd HH:mm and offsets -17 and -14.
            val kstTime = String.format("[KST] %s - %s", startDate, endDate)
            val pstTime = String.format("[PST] %s - %s", NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -17),
                NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -17))
            val estTime = String.format("[EST] %s - %s", NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -14),
                NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -14))

            return String.format("%s\n%s\n%s", kstTime, pstTime,  estTime)
        }

        private fun showDialog(activity : Activity, dialog:NUICommunityDialog? = null, communityInfo: NUICommunityInfo? = null, metaData: Map<String, String>? = null, maintenanceInfo: HashMap<String, String>? = null) {
            // At least one of communityInfo or maintenanceInfo must be non-null. Otherwise the
            // call is logged and dropped, and no listener hears about it.
            if (communityInfo == null && maintenanceInfo == null) {
                ToyLog.e(Community.COMMUNITY, "At least 1 non null data required, communityInfo or maintenanceInfo")
                return
            }

            CoroutineScope(Dispatchers.Main).launch {
                // With an existing dialog, only the maintenance info is replaced before it is
                // redrawn. Otherwise a new dialog is created and given the current shared
                // listeners, including regionChangeListener.
                if (dialog != null) {
                    dialog.setMaintenanceInfo(maintenanceInfo)
                    dialog.restartDialog()
                } else {
                    val communityDialog = NUICommunityDialog.newInstance(communityInfo = communityInfo, metaData = metaData, maintenanceInfo = maintenanceInfo)
                    communityDialog.setBannerClickListener(bannerClickListener)
                    communityDialog.setCloseListener(closeListener)
                    communityDialog.setRegionChangeListener(regionChangeListener)
                    communityDialog.showDialog(activity, "")
                }
            }
        }

        protected fun getCommunityAlarmInfo(
            communityId: Long,
            callback: (Int, NXPError?) -> Unit
        ) {
            // Success returns the server's newRecordNum with a null error; failure returns 0 with
            // the error. Callers must check the error to tell a real zero from a failure.
            NXPCommunity.fetchNewRecordNum(communityId, object : NXPNetworkCallback<NXPNewRecordNumResponse> {
                override fun onSuccess(response: NXPNewRecordNumResponse) {
                    callback.invoke(response.result.newRecordNum, null)
                }

                override fun onFailure(nxpError: NXPError) {
                    callback.invoke(0, nxpError)
                }
            })
        }

        /**
         * The dialog is reused rather than rebuilt: on success or maintenance its data is replaced
         * and restartDialog redraws it. Errors other than maintenance and restricted country
         * redraw the dialog with its last content and are passed to failedListener.
         */
        private val regionChangeListener: (NUICommunityDialog, Long) -> Unit =
            { baseDialog, communityId ->
                if (!NXActivityUtil.isNotRunningActivity(baseDialog.getActivity())) {
                    // Runs only if the dialog's activity is still running; otherwise the region
                    // change is ignored with no feedback.
                    baseDialog.showProgressDialog()
                    // Region Change 후 API 재호출 처리
                    val countryCode = NUILocaleManager.getCountry().countryCode
                    NXPCommunity.fetchCommunityInfo(
                        countryCode = countryCode,
                        moveId = communityId,
                        callback = object : NXPNetworkCallback<NXPGetCommunityResponse> {
                            override fun onSuccess(response: NXPGetCommunityResponse) {
                                // The moved-to ID is saved as the last-access community before the
                                // response is parsed, so it is kept even if the parse that follows
                                // throws.
                                NXPCommunity.lastAccessCommunityId = communityId
                                val communityInfo = NXPJsonUtil.fromObject(response.toJsonString(), NUICommunityInfo::class.java)

                                baseDialog.setCommunityInfo(communityInfo)
                                baseDialog.restartDialog()
                            }

                            override fun onFailure(nxpError: NXPError) {
                                when (nxpError.errorCode) {
                                    NUICommunityErrorCode.Maintenance.value -> {
                                        val maintenanceInfo = getMaintenanceInfo(nxpError.errorDetail)
                                        baseDialog.setMaintenanceInfo(maintenanceInfo)
                                        baseDialog.restartDialog()
                                    }

                                    NUICommunityErrorCode.RestrictCountry.value -> {
                                        // The popup is created with isInnerCall true; closing it
                                        // dismisses the community dialog and then reports the
                                        // error.
                                        showComingSoonPopup(baseDialog.getActivity(), true) {
                                            baseDialog.dismiss()
                                            failedListener?.invoke(nxpError)
                                        }
                                    }

                                    else -> {
                                        baseDialog.restartDialog()
                                        // failedListener is read when the error arrives, so it
                                        // reaches whichever handler the most recent showCommunity
                                        // call registered.
                                        failedListener?.invoke(nxpError)
                                    }
                                }
                            }
                        }
                    )
                }
            }

        /**
         * These three listeners are overwritten by every showCommunity call and copied into each
         * new dialog when showDialog builds it.
         */
        var bannerClickListener: ((String) -> Unit)? = null
        var closeListener: ((String, Int) -> Unit)? = null
        var failedListener: ((NXPError) -> Unit)? = null
    }
}
