/*
 * Opens the base plate dialogs from top-level functions that the two file annotations expose to
 * Java through a facade class named NPBasePlate, which other files with the same JvmName can add
 * to. showTermsList and showGameInfo post a request through the shared NXToyRequestPostman. On
 * success each opens a dialog from the callback; on failure each logs and shows an alert on the UI
 * thread. showMyAccount makes no request and builds its dialog from the current session. The
 * functions share no state and can be called in any order.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import com.google.gson.Gson
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.log.model.Service
import com.callalin.npaccount.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog

/**
 * Asks for the terms list with the "baseplate" argument and returns at once. All later work runs
 * in the postman callback.
 */
fun showTermsList(activity: Activity, title : String) {
        val request = NXToyGetTermsListRequest("baseplate")
        NXToyRequestPostman.getInstance().postRequest(request) { result ->

            if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                // The cast assumes that a success code always comes with an NXToyTermsListResult.
                // Any other result type would throw here.
                val termsResult = result as NXToyTermsListResult
                val resultData = termsResult.result

                var isExistGDPR = false
                // The scan stops at the first GDPR term. For terms [normal, GDPR, normal],
                // isExistGDPR becomes true on the second entry.
                for (term in resultData.terms) {
                    if (term.exposureType == NXToyTerm.ExposureType.GDPR) {
                        isExistGDPR = true
                        break
                    }
                }

                // The terms list is not shown when GDPR terms are present
                if (isExistGDPR) {
                    // This labeled return leaves only the callback lambda, so nothing is shown and
                    // no error is reported.
                    return@postRequest
                }

                val termsListDialog = NPTermsListDialog.newInstance(activity, title)
                termsListDialog.setTermsList(
                    resultData.terms
                )
                termsListDialog.showDialog(
                    activity,
                    "NPTermsListDialog"
                )
            } else {
                // The whole result is written into the log through its string form before the
                // alert is built.
                ToyLog.e(Policy.TERMS, "failed GetTermsList. result:$result")
                // The alert is created inside runOnUiThread because this callback is not assumed
                // to run on the main thread.
                activity.runOnUiThread {
                    NUIAlertDialog(activity).apply {
                        setMessage(result.errorText)
                        setPositiveButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm), null)
                    }.show()
                }
            }
        }
    }

/**
 * Runs synchronously and makes no network call. It returns silently when the session type equals
 * the not-logged-in value.
 */
fun showMyAccount(activity: Activity, title: String) {
        val session = NXToySessionManager.getInstance().session
        if (session.type == NXToyLoginType.LoginTypeNotLogined.value) {
            return
        }

        // The session's type, display name and npaCode are passed as they are at the moment of the
        // call.
        val dialog = NPUserInfoDialog.newInstance(
            activity,
            title,
            session.type,
            session.displayName,
            session.npaCode
        )
        dialog.showDialog(activity, "NPUserInfoDialog")
    }

/**
 * Fetches game info and opens a dialog whose content is the result set serialized to a JSON
 * string. On failure it logs and alerts the same way as the terms list.
 */
fun showGameInfo(activity: Activity) {
        val request = NXToyGetGameInfoRequest()

        NXToyRequestPostman.getInstance().postRequest(request) { result ->
            if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                val gameInfoResult = result as NXToyGameInfoResult

                // A new Gson instance is built on each successful call, and its only use is
                // encoding gameInfoResult.result.
                val gson = Gson()
                val dialog = NPGameInfoDialog.newInstance(
                    activity,
                    gson.toJson(gameInfoResult.result)
                )

                dialog.showDialog(activity, "NPGameInfoDialog")
            } else {
                ToyLog.e(Service.GAME_INFO, "failed GetGameInfo. result:$result")
                activity.runOnUiThread {
                    NUIAlertDialog(activity).apply {
                        setMessage(result.errorText)
                        setPositiveButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm), null)
                    }.show()
                }
            }
        }
    }
