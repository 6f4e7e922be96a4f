/*
 * Handles clicks and dismissals from a base plate dialog and reports the outcomes to an optional
 * NPPlateListener. onClick drops a click with a toast when no network is available. Otherwise it
 * logs the click through the given NPBasePlateLogger and sends it, by NUIRecipe subtype, to a
 * private handler that opens a web page, dialog, custom tab, external activity or account feature.
 * Handlers report through the private onResult, onClose, onMeta and onError extensions, which all
 * end in onActionPerformedResult and differ mainly in the request tag they set. Several handlers
 * dismiss the plate dialog themselves, before or after their action. The file annotations put
 * these top-level functions into a JVM facade class named NPBasePlate that may span several files.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.npaccount.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.board.NUIOperate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.push.NUIPushMenuOption
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.toCurrentColorSystemUri
import com.callalin.platform.ui.util.NUIToastUtil

import kr.co.callalin.mdev.android.util.NXDeviceUtil
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.community.NPCommunity
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NPTodayListener
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import kr.co.callalin.npaccount.policy.NXPPolicyManager
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager
import kr.co.callalin.toy.android.ui.baseplate.NXPGameInfoDialog
import kr.co.callalin.toy.android.ui.baseplate.NXPNexonUnregisterDialog

/**
 * The group argument is used only by the Today branch and params only by the two customer center
 * branches. A null listener still lets every handler run, but nothing is reported.
 */
internal fun onClick(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe,
    group: Int,
    params: Map<String, Any?>,
    listener: NPPlateListener?,
    logger: NPBasePlateLogger,
) {
    ToyLog.dd("<Base Plate> Click: $recipe")

    // The network check comes before logger.onRecipeClick, so offline clicks are neither logged as
    // recipe clicks nor reported to the listener.
    if (!NXDeviceUtil.isAvailableNetwork(activity)) {
        ToyLog.dd("<Base Plate> Ignore click, Network is not connected.")

        // The toast text is looked up through NUILocaleManager's localized context rather than
        // straight from the activity's resources.
        val localizedContext = NUILocaleManager.localizedContext(activity)
        NUIToastUtil.show(
            activity, localizedContext.getString(R.string.npres_check_network),
            Toast.LENGTH_SHORT
        )
        return
    }

    logger.onRecipeClick(recipe)

    // Each branch delegates to one handler. Only handlers that receive the dialog can dismiss the
    // plate, and only those that receive the listener can report back. NotImplemented does
    // nothing, though the click has already been logged.
    when (recipe) {
        is NUIRecipe.BatchNotice -> {
            handleBatchNotice(activity, recipe)
        }

        is NUIRecipe.Notice -> {
            handleNotice(activity)
        }

        is NUIRecipe.Faq -> {
            handleFAQ(activity)
        }

        is NUIRecipe.Terms -> {
            handleTerms(activity, recipe)
        }

        is NUIRecipe.Account -> {
            handleAccount(activity, recipe)
        }

        is NUIRecipe.CustomerCenter -> {
            handleCustomerCenter(activity, params)
        }

        is NUIRecipe.NexonCustomerCenter -> {
            handleNexonCustomerCenter(activity, recipe, params)
        }

        is NUIRecipe.GameInfo -> {
            handleGameInfo(activity, recipe)
        }

        is NUIRecipe.Url -> {
            handleUrl(activity, recipe)
        }

        is NUIRecipe.UrlBypass -> {
            handleUrlBypass(activity, recipe)
        }

        is NUIRecipe.UrlExternal -> {
            handleUrlExternal(activity, recipe)
        }

        is NUIRecipe.GameDataBackUp -> {
            handleGameDataBackUp(activity, recipe, listener)
        }

        is NUIRecipe.GameDataRestore -> {
            handleGameDataRestore(activity, dialog, recipe, listener)
        }

        is NUIRecipe.Meta -> {
            handleMeta(dialog, recipe, listener)
        }

        is NUIRecipe.PushSetting -> {
            handlePushSetting(activity, recipe, listener)
        }

        is NUIRecipe.Today -> {
            handleToday(activity, dialog, group, listener)
        }

        is NUIRecipe.Probability -> {
            handleProbability(activity)
        }

        is NUIRecipe.Community -> {
            handleCommunity(activity, dialog, recipe, listener)
        }

        is NUIRecipe.KRPCAccountDeletion -> {
            handleKRPCAccountDeletion(activity, dialog, recipe, listener)
        }

        is NUIRecipe.GlobalAccountDeletion -> {
            handleGlobalAccountDeletion(activity, dialog, listener)
        }

        is NUIRecipe.KakaoAccount -> {
            handleKakaoAccount(activity)
        }

        is NUIRecipe.UserConsentList -> {
            handleUserConsentList(activity, recipe)
        }

        is NUIRecipe.NotImplemented -> {}
    }
}

private fun handleBatchNotice(activity: Activity, recipe: NUIRecipe.BatchNotice) {
    // The "list" batch notice URI is rewritten by toCurrentColorSystemUri for this activity before
    // it becomes the web view URL. The recipe title is the page title, and the listener is never
    // told.
    val noticeUrl = NXBoardManager.getInstance().getBatchNoticeUri("list", null)
    val currentColorSystemUri = noticeUrl.toCurrentColorSystemUri(activity)
    val parseUrl = currentColorSystemUri.toString()
    ToyLog.dd("<Base Plate> Handle Batch Notice, url: $parseUrl")

    NPAccount.getInstance(activity).showWeb(activity, NXPWebInfo(parseUrl).apply {
        title = recipe.title
    }, null)
}

private fun handleNotice(activity: Activity) {
    NPAccount.getInstance(activity).showNotice(activity)
}

private fun handleFAQ(activity: Activity) {
    NPAccount.getInstance(activity).showFAQ(activity)
}

private fun handleTerms(activity: Activity, recipe: NUIRecipe.Terms) {
    NPAccount.getInstance(activity).showTermsList(activity, recipe.title)
}

private fun handleAccount(activity: Activity, recipe: NUIRecipe.Account) {
    NPAccount.getInstance(activity).showMyAccount(activity, recipe.title)
}

/**
 * The params map is forwarded unchanged to the help center.
 */
private fun handleCustomerCenter(activity: Activity, params: Map<String, Any?>) {
    ToyLog.dd("<Base Plate> Handle Customer Center, parmas: $params")

    NPAccount.getInstance(activity).showHelpCenter(activity, params)
}

private fun handleNexonCustomerCenter(
    activity: Activity,
    recipe: NUIRecipe.NexonCustomerCenter,
    params: Map<String, Any?>
) {
    ToyLog.dd("<Base Plate> Handle Nexon Customer Center, parmas: $params")

    // The same params map is passed through, together with the recipe title; the null last
    // argument means no callback is registered here.
    NXBoardManager.getInstance().showNexonCustomerCenter(activity, params, recipe.title, null)
}

private fun handleGameInfo(activity: Activity, recipe: NUIRecipe.GameInfo) {
    // The recipe's jsonString is handed to the dialog as-is, and the dialog is shown under the tag
    // "NXPGameInfoDialog".
    val dialog = NXPGameInfoDialog.newInstance(activity, recipe.title, recipe.jsonString)
    dialog.showDialog(activity, "NXPGameInfoDialog")
}

private fun handleUrl(activity: Activity, recipe: NUIRecipe.Url) {
    NPAccount.getInstance(activity).showWeb(activity, NXPWebInfo(recipe.url).apply {
        title = recipe.title
    }, null)
}

private fun handleUrlBypass(activity: Activity, recipe: NUIRecipe.UrlBypass) {
    // UrlBypass opens a custom tab through the URL call settings manager instead of the in-app web
    // view used by Url.
    NXPUrlCallSettingsManager.getInstance().showCustomTab(activity, recipe.url, null)
}

private fun handleUrlExternal(activity: Activity, recipe: NUIRecipe.UrlExternal) {
    // Starting the activity can throw, for example when no installed app handles the URI.
    // runCatching turns that into a log line, so the user sees nothing and the click has no
    // effect.
    runCatching {
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(recipe.url)
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }.onFailure {
        ToyLog.d(
            Operate.BASE_PLATE,
            "Exception while handling external URL:\n$it"
        )
    }
}

private fun handleGameDataBackUp(
    activity: Activity,
    recipe: NUIRecipe.GameDataBackUp,
    listener: NPPlateListener?
) {
    // The backup result is forwarded unchanged and the plate stays open whatever the outcome.
    NPAccount.getInstance(activity).showDataBackup(activity, recipe.title) {
        listener?.onResult(it)
    }
}

private fun handleGameDataRestore(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.GameDataRestore,
    listener: NPPlateListener?
) {
    NPAccount.getInstance(activity).showDataRestore(activity, recipe.title) {
        // Only a successful restore closes the plate; the listener is told in every case, after
        // the dismissal.
        if (it.errorCode == NXToyErrorCode.SUCCESS.code) {
            dialog.dismiss()
        }
        listener?.onResult(it)
    }
}

private fun handleMeta(
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.Meta,
    listener: NPPlateListener?
) {
    ToyLog.d(Operate.BASE_PLATE, "Meta: ${recipe.jsonString}")

    // The plate is dismissed before the listener hears about the meta JSON, so the listener can
    // rely on the plate being closed.
    dialog.dismiss()

    listener?.onMeta(recipe.jsonString)
}

private fun handlePushSetting(
    activity: Activity,
    recipe: NUIRecipe.PushSetting,
    listener: NPPlateListener?
) {
    NUIPush.getInstance().showPushSettingDialog(
        activity, NXPPolicyManager.getInstance(), NXPTermsManager.getInstance(),
        NXPService.getInstance().authenticationEnvironment,
        NUIPushMenuOption(
            title = recipe.title,
            pushLabelName = recipe.pushLabel,
            smsLabelName = recipe.smsLabel,
            nightPushLabelName = recipe.nightPushLabel,
            emailLabelName = recipe.emailLabel,
        )
    ) {
        // A null error from the push dialog yields a default NXToyResult. A non-null one copies
        // its code, message and detail. Both are tagged ShowPushMenu, so the listener can tell
        // push-menu results apart by tag.
        val result = if (it != null) {
            NXToyResult(
                it.code,
                it.message,
                it.detail,
                NXToyRequestTag.ShowPushMenu.value,
            )
        } else {
            NXToyResult().apply {
                requestTag = NXToyRequestTag.ShowPushMenu.value
            }
        }

        listener?.onResult(result)
    }
}

private fun handleToday(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    group: Int,
    listener: NPPlateListener?
) {
    ToyLog.dd("<Base Plate> Handle Today, group: $group")

    NPAccount.getInstance(activity).showToday(
        activity,
        group,
        false,
        object : NPTodayListener {
            // Closing the Today screen is ignored: the plate stays open and the listener hears
            // nothing.
            override fun onClose(result: NXToyCloseResult) {}

            override fun onClick(meta: String) {
                // A Today click closes the plate and then sends two results in order: the meta
                // JSON tagged PlateButtonClick, then a default result tagged PlateClosed.
                dialog.dismiss()
                listener?.onMeta(meta)
                listener?.onClose()
            }
        })
}

private fun handleProbability(activity: Activity) {
    NPAccount.getInstance(activity).showItemProbability(activity)
}

private fun handleCommunity(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.Community,
    listener: NPPlateListener?
) {
    // The plate is dismissed before the community opens, so it is already gone when community
    // fails. Every failure path below ends in onClose.
    dialog.dismiss()
    NPCommunity.showCommunity(activity, recipe.meta,
        bannerClickListener = { meta -> listener?.onMeta(meta) },
        closeListener = { result -> listener?.onClose(result) },
        failedListener = { result ->
            when (result.errorCode) {
                // A restricted-country failure closes without any popup; the other failures close
                // only once their popup's callback fires.
                NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.code -> {
                    listener?.onClose()
                }

                NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.code -> {
                    NUICommunity.showComingSoonPopup(activity) { listener?.onClose() }
                }

                else -> {
                    NUICommunity.showUnavailablePopup(activity) { listener?.onClose() }
                }
            }
        })
}

private fun handleKRPCAccountDeletion(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.KRPCAccountDeletion,
    listener: NPPlateListener?
) {
    // The session is read at click time, and its type and masked email id are passed into the
    // unregister dialog.
    val session = NXToySessionManager.getInstance().session
    NXPNexonUnregisterDialog.newInstance(
        activity,
        recipe.title,
        session.type,
        session.maskedEmailId
    ).apply {
        setResultListener {
            // A null result from the unregister dialog is ignored: the plate stays open and
            // nothing is reported.
            it?.run {
                dialog.dismiss()
                listener?.onResult(it)
            }
        }
    }.also {
        // The unregister dialog is shown under the tag "NPUserInfoDialog".
        it.showDialog(activity, "NPUserInfoDialog")
    }
}

private fun handleGlobalAccountDeletion(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    listener: NPPlateListener?
) {
    // Blocks further plate input while account deletion runs, so a second deletion cannot start.
    // It is cleared on the support-page-closed and generic error branches; the success branch
    // dismisses the dialog instead.
    dialog.ignoreUserInteractions = true

    NXToyAuthManager.getInstance().deleteAccount(activity) { result ->
        when (result.errorCode) {
            AuthErrorCode.Success.value -> {
                dialog.dismiss()
                listener?.onResult(result)
            }

            // When the support page is closed by the user, input is re-enabled and the listener
            // gets no callback.
            AuthErrorCode.ArenaCSPageClosed.value -> {
                dialog.ignoreUserInteractions = false
            }

            else -> {
                dialog.ignoreUserInteractions = false
                // The error text is shown in an alert whose confirm button has no handler. The
                // listener is not told about this failure.
                NUIAlertDialog(activity).apply {
                    setMessage(result.errorText)
                    setPositiveButton(
                        NUILocaleManager.localizedContext(activity)
                            .getString(R.string.confirm),
                        null
                    )
                }.show()
            }
        }
    }
}

private fun handleKakaoAccount(activity: Activity) {
    NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, null)
}

private fun handleUserConsentList(activity: Activity, recipe: NUIRecipe.UserConsentList) {
    // An empty consent payload is only logged: no popup opens and the listener is not called.
    if (recipe.jsonString.isEmpty()) {
        ToyLog.e(Operate.USER_CONSENT_POPUP, "No user consent data.")
        return
    }

    NUIOperate.showUserConsentList(activity, recipe.title, recipe.jsonString)
}

/**
 * A user dismissal reports a fresh default NXToyResult tagged PlateClosed.
 */
internal fun onUserDismiss(listener: NPPlateListener?) {
    listener?.onClose()
}

/**
 * Results from handlers go through untouched and keep the request tag their producer gave them.
 */
private fun NPPlateListener.onResult(result: NXToyResult) {
    onActionPerformedResult(result)
}

/**
 * The default argument builds a new NXToyResult for each call. A passed-in result, such as the
 * community close result, has its own requestTag overwritten with PlateClosed.
 */
private fun NPPlateListener.onClose(
    result: NXToyResult = NXToyResult()
) {
    result.requestTag = NXToyRequestTag.PlateClosed.value

    onActionPerformedResult(result)
}

private fun NPPlateListener.onMeta(jsonString: String) {
    // The meta JSON travels in the result field of an NXToyPlateActionPerformedResult tagged
    // PlateButtonClick, not as a plain NXToyResult.
    onActionPerformedResult(NXToyPlateActionPerformedResult().apply {
        result = jsonString
        requestTag = NXToyRequestTag.PlateButtonClick.value
    })
}

/**
 * Errors from the plate UI are only forwarded; nothing is reported when listener is null.
 */
internal fun onError(error: NUIError, listener: NPPlateListener?) {
    listener?.onError(error)
}

private fun NPPlateListener.onError(error: NUIError) {
    // An error is reported as an NXToyResult with its code and message, an empty detail and the
    // PlateClosed tag. The listener sees it as a plate closure whose error code it can inspect.
    onActionPerformedResult(
        NXToyResult(
            error.code,
            error.message,
            "",
            NXToyRequestTag.PlateClosed.value,
        )
    )
}
