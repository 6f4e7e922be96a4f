/*
 * Static entry points for operator content: building the batch-notice web URI, showing the
 * batch-notice, consent and consent-list dialogs, and reading or sending user-consent state for
 * the current valid session. Configuration comes from NXPApplicationConfigManager and locale and
 * country from NUILocaleManager on every call, so nothing is cached here. showUserConsentPopup
 * either reports a stored consent status, opens a consent dialog or reports an NUIError, with
 * network failures mapped by getUserConsentStateErrorResult.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.operate.batchnotice.NXPBatchNotice
import com.callalin.core_ktx.operate.userconsent.NXPUserConsent
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NUIOperate {

    companion object {
        const val PATH_BATCH_NOTICE_VIEW = "batch-notice"
        const val PATH_BATCH_NOTICE_LIST = "list"

        const val BATCH_NOTICE_SCREEN_NAME = "batch_notice"
        const val BATCH_NOTICE_TAG: String = "NUIBatchNoticeDialog"

        fun fetchBatchNotice(
            communityId: Long,
            callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>,
        ) {
            NXPBatchNotice.fetchBatchNotice(communityId, callback)
        }

        fun getBatchNoticeUri(
            urlPath: String? = null,
            communityId: String? = null,
        ): Uri {
            val serverURL = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice)
            val serviceId = NXPApplicationConfigManager.getInstance().getServiceId()
            val localeCode = NUILocaleManager.getLocale().localeCode

            // For urlPath "list" and communityId "42" this builds
            // <server>/batch-notice/list?gid=<serviceId>&locale=<locale>&commId=42, and with both
            // null it builds <server>/batch-notice?gid=<serviceId>&locale=<locale>.
            val builder = Uri.parse(serverURL).buildUpon()
                .appendPath(PATH_BATCH_NOTICE_VIEW)

            // A null or empty path adds no segment, so the URI stops at the batch-notice view
            // path.
            if (!urlPath.isNullOrEmpty()) builder.appendPath(urlPath)
            builder.appendQueryParameter("gid", serviceId)
                .appendQueryParameter("locale", localeCode)

            if (!communityId.isNullOrEmpty()) builder.appendQueryParameter("commId", communityId)

            return builder.build()
        }

        fun showBatchNotice(
            activity: Activity,
            closeCallback: ((result: Int, contentId: String) -> Unit),
        ) {
            val dialog = NUIBatchNoticeDialog.newInstance().also { dialog ->
                dialog.closeListener = { screenName, requestTag -> closeCallback(requestTag, screenName) }
            }
            dialog.showDialog(activity, BATCH_NOTICE_TAG)
        }

        fun showUserConsentPopup(
            activity: Activity,
            placementCode: String,
            userConsentStateCallback: ((result: Int, contentId: String) -> Unit),
            failedCallback: (NUIError) -> Unit,
        ) {
            // Without a valid session nothing is requested and the failure callback gets an
            // auth-not-valid error right away.
            val session = NXToySessionManager.getInstance().getValidSession()

            if (session != null) {
                // A fresh main-dispatcher scope per call keeps the dialog creation and the
                // callbacks on the main thread after the suspending request returns.
                val coroutineScope = CoroutineScope(Dispatchers.Main)
                coroutineScope.launch {
                    val serviceId = NXPApplicationConfigManager.getInstance().getServiceId()
                    val userId = session.getUserId()
                    val countryCode = NUILocaleManager.getCountry().countryCode
                    val localeCode = NUILocaleManager.getLocale().localeCode

                    val result = NXPUserConsent.getConsentPopupInfo(
                        serviceId,
                        placementCode,
                        userId,
                        countryCode,
                        localeCode,
                    )
                    if (result.isSuccess) {
                        val consentPopupInfo = result.getOrThrow().result
                        // A status above None means the user has already answered, so the stored
                        // status and agreedAt (empty when null) are reported and no dialog is
                        // shown.
                        if (consentPopupInfo.agreementStatus.value > NXPUserConsentAgreementStatus.None.value) {
                            userConsentStateCallback.invoke(
                                consentPopupInfo.agreementStatus.value,
                                consentPopupInfo.agreedAt.orEmpty(),
                            )
                        } else {
                            // The popup info is passed to the dialog as JSON, with "{}" when
                            // serialization returns null.
                            val jsonString = NXPJsonUtil.toJsonString(consentPopupInfo)
                            NUIUserConsentDialog.newInstance(activity, jsonString ?: "{}").also { dialog ->
                                dialog.userConsentStateCallback = userConsentStateCallback
                                dialog.failedCallback = failedCallback
                            }.showDialog(activity, "NUIUserConsentDialog")
                        }
                    }

                    // Runs only when the request failed, since a Result holds either a value or an
                    // exception, so each call reaches at most one of the two callbacks.
                    result.exceptionOrNull()?.let {
                        failedCallback.invoke(getUserConsentStateErrorResult(activity.applicationContext, it as NXPError))
                    }
                }
            } else {
                failedCallback.invoke(
                    NUIError(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                        NUILocaleManager.getString(activity.applicationContext, R.string.npres_get_userinfo_fail),
                        "",
                    ),
                )
            }
        }

        fun showUserConsentList(
            activity: Activity,
            title: String,
            meta: String,
        ) {
            val session = NXToySessionManager.getInstance().getValidSession()
            // When there is no valid session, this returns without showing anything or reporting
            // failure.
            if (session != null) {
                NUIUserConsentListDialog.newInstance(activity, title, meta)
                    .showDialog(activity, "NUIUserConsentListDialog")
            }
        }

        /**
         * With no valid session the user id falls back to an empty string and the request is still
         * sent; setUserConsentState below does the same.
         */
        suspend fun getUserConsentState(
            placementCode: String,
        ) = NXToySessionManager.getInstance().getValidSession().let { session ->
            NXPUserConsent.getUserConsent(
                NXPApplicationConfigManager.getInstance().getServiceId(),
                session?.getUserId().orEmpty(),
                placementCode,
            )
        }

        suspend fun setUserConsentState(
            placementCode: String,
            isConsent: Boolean,
        ) = NXToySessionManager.getInstance().getValidSession().let { session ->
            NXPUserConsent.sendUserConsent(
                NXPApplicationConfigManager.getInstance().getServiceId(),
                session?.getUserId().orEmpty(),
                placementCode,
                isConsent,
            )
        }

        /**
         * A 401 becomes the auth-not-valid code with the localized user-info message; any other
         * code passes through, so an error 500 with a null errorText gives NUIError(500, "",
         * detail).
         */
        fun getUserConsentStateErrorResult(context: Context, nxpError: NXPError) = if (nxpError.errorCode == 401) {
            NUIError(
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail),
                "",
            )
        } else {
            NUIError(
                nxpError.errorCode,
                nxpError.errorText.orEmpty(),
                nxpError.errorDetail.orEmpty(),
            )
        }
    }
}
