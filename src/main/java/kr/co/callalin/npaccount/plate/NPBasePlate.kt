/*
 * Builds and shows the base plate dialog for a plate group. It attaches a logger and a recipe
 * filter, and wires the dismiss, error and click callbacks to handlers that receive the caller's
 * listener. The dialog asks recipeFilter about each recipe. Account deletion entries appear only
 * for main provider sessions that the service allows to delete, and the Kakao entry appears only
 * when a Kakao connection is confirmed. The Kakao check turns the callback-based status query into
 * a suspending call on the IO dispatcher.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine

import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.services.NXPService
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener

/**
 * Shows the base plate dialog for the given plate group.
 */
internal fun showPlate(
    activity: Activity,
    plateGroup: Int,
    params: Map<String, Any>,
    plateListener: NPPlateListener?
) {
    ToyLog.dd("<Base Plate> showPlate (group: $plateGroup, params: $params)")
    ToyLog.it(Operate.BASE_PLATE, NXPIntegrationTestCode.ShowBasePlate, "showPlate, group:$plateGroup")

    // The same logger instance goes to the dialog and to the click handler, so both send through
    // one logger.
    val logger = NPBasePlateLogger()
    val plate = NUIBasePlateDialog.newInstance(activity, plateGroup)
    plate.logger = logger

    plate.setRecipeFilter { recipeFilter(it, activity) }
    plate.onUserDismissListener = { onUserDismiss(plateListener) }
    plate.onErrorListener = { error -> onError(error, plateListener) }
    plate.onClickListener = { recipe ->
        onClick(
            activity,
            plate,
            recipe,
            plateGroup,
            params,
            plateListener,
            logger
        )
    }
    plate.showDialog(activity, "BasePlateDialog")
}

// Decides whether a recipe is shown in the plate
private suspend fun recipeFilter(recipe: NUIRecipe, context: Context): Boolean {
    return when (recipe) {
        is NUIRecipe.KRPCAccountDeletion -> {
            // Sessions that are not main provider types never see the KRPC deletion entry, and the
            // service is not asked.
            if (NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type).not()) return false

            NXPService.getInstance().canDeleteKRPCAccount()
        }

        is NUIRecipe.GlobalAccountDeletion -> {
            // The global deletion entry follows the same main-provider rule before the service
            // check.
            if (NXToyLoginType.isMainProviderType(NXToySessionManager.getInstance().session.type).not()) return false

            NXPService.getInstance().canDeleteGlobalAccount()
        }

        is NUIRecipe.KakaoAccount -> isKakaoConnected(context)
        else -> true
    }
}

private suspend fun isKakaoConnected(context: Context): Boolean {
    return withContext(Dispatchers.IO) {
        // The coroutine stays suspended until the Kakao listener calls back.
        suspendCancellableCoroutine { continuation ->
            NXPKakaoSocialManager.getInstance().getConnectionStatus(context, object: NXPKakaoConnectionStatusListener {
                override fun onResult(connectionStatusResult: NXPKakaoConnectionStatusResult) {
                    // Resolves true only when the error code equals SUCCESS and the result reports
                    // a connection; any failure code gives false, whatever the connection flag
                    // says.
                    val isConnected = connectionStatusResult.errorCode == NXToyErrorCode.SUCCESS.code && connectionStatusResult.result.isConnected
                    continuation.safeResume(isConnected)
                }
            })
        }
    }
}
