/*
 * Gives static access to the community screen and its new-record count. showCommunity stores three
 * listeners in companion fields and then hands NUICommunity fixed lambdas, which read those fields
 * only when they fire. Because the fields are shared, each later call replaces the listeners an
 * earlier screen would report to. Screen errors become an NXToyResult tagged ShowCommunity.
 * getCommunityAlarmInfo stores its listener in a lateinit field before asking for the count, and
 * alarmInfoCallback wraps either the count or the error.
 */
package kr.co.callalin.npaccount.community

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.npaccount.R
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult
import kr.co.callalin.npaccount.listener.NPBannerClickListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener
import kr.co.callalin.toy.listener.NPListener

class NPCommunity {

    companion object {

        // Alarm Info Listener (receives the community's new record count)
        internal lateinit var alarmInfoListener : NXPCommunityAlarmInfoListener

        // Banner Click Listener
        private var bannerClickListener: NPBannerClickListener? = null
        /**
         * With no listener stored, the click is dropped.
         */
        private val bannerClickCallback: (String) -> Unit = { meta ->
            bannerClickListener?.onClickBanner(meta)
        }

        // Close Listener
        private var closeListener: NPCloseListener? = null
        /**
         * The screen name and request tag are copied into an NXToyCloseResult only when a close
         * listener is set.
         */
        private val closeCallback: (String, Int) -> Unit = { screenName, requestTag ->
            closeListener?.let {
                val closeResult = NXToyCloseResult().apply {
                    this.screenName = screenName
                    this.requestTag = requestTag
                }
                it.onClose(closeResult)
            }
        }

        // Failed Listener
        private var failedListener: NPListener? = null
        /**
         * With an error, a result is built from the error's fields; otherwise a default result
         * carries the new record count.
         */
        private val alarmInfoCallback: (Int, NXPError?) -> Unit = { newRecordNum, error ->
            var newRecordResult = NXPCommunityAlarmInfoResult()
            if (error != null) {
                newRecordResult = NXPCommunityAlarmInfoResult(error.errorCode, error.errorDetail, error.errorDetail)
            } else {
                newRecordResult.result.newRecordNum = newRecordNum
            }

            alarmInfoListener.onResult(newRecordResult)
        }

        /**
         * Takes the context so the localized auth-failure text can be looked up when an error
         * arrives.
         */
        private fun failedCallback(context: Context): (NXPError) -> Unit = { nxpError ->
            failedListener?.let {
                val result = NXToyResult().apply {
                    errorCode = convertForClientErrorCode(nxpError)
                    errorText = getErrorText(context, nxpError)
                    errorDetail = nxpError.errorDetail ?: ""
                    requestTag = NXToyRequestTag.ShowCommunity.value
                }
                it.onResult(result)
            }
        }

        /**
         * Codes below 100 are offset from the COMMUNITY_NOT_AVAILABLE base, so 5 becomes that base
         * plus 5. Codes of 100 or more pass unchanged.
         */
        private fun convertForClientErrorCode(nxpError: NXPError): Int {
            return if (nxpError.errorCode < 100)
                NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.code + nxpError.errorCode
            else
                nxpError.errorCode
        }

        /**
         * Only the auth-not-valid code gets a localized message. Any other error uses
         * errorText.toString(), which yields the text "null" when errorText is null.
         */
        private fun getErrorText(context: Context, nxpError: NXPError): String {
            return if (nxpError.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code)
                NUILocaleManager.getString(context, R.string.npres_get_userinfo_fail)
            else
                nxpError.errorText.toString()
        }



        /**
         * Same as the overload below, with an empty meta map.
         */
        fun showCommunity(activity: Activity, bannerClickListener: NPBannerClickListener?, closeListener: NPCloseListener?, failedListener: NPListener?) {
            showCommunity(activity, emptyMap(), bannerClickListener, closeListener, failedListener)
        }


        fun showCommunity(activity: Activity, meta: Map<String, String>, bannerClickListener: NPBannerClickListener?, closeListener: NPCloseListener?, failedListener: NPListener?) {

            // Assigned before NUICommunity is called, so callbacks fired during display already
            // see the new listeners.
            this.bannerClickListener = bannerClickListener
            this.closeListener = closeListener
            this.failedListener = failedListener

            // The application context is passed instead of the activity, so the error handler does
            // not hold the activity itself.
            NUICommunity.showCommunity(
                activity = activity
                , meta = meta
                , clickHandler = bannerClickCallback
                , closeHandler = closeCallback
                , errorHandler = failedCallback(activity.applicationContext)
            )
        }


        fun getCommunityAlarmInfo(activity: Activity?, listener: NXPCommunityAlarmInfoListener) {
            // Must be assigned before the request, because alarmInfoCallback reads this lateinit
            // field and would throw if it were unset.
            alarmInfoListener = listener

            NUICommunity.getCommunityAlarmInfo(
                alarmInfoCallback
            )
        }

    }
}
