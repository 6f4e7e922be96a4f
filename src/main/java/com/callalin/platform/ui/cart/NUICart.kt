/*
 * Wraps cart operations for a logged-in user: creating a cart for a shop, adding items to it, and
 * opening the cart in a web dialog. Each method first checks for a valid session and then its own
 * arguments, and returns a failed Result holding an NUIError with a localized message instead of
 * throwing. initCart and addCartItem pass the work to a new NXPCart and turn its NXPError failures
 * into NUIError fields. showCart builds a commerce-server URL from the cart ID and game
 * identifiers, shows it with a JavaScript bridge, and suspends until the dialog closes.
 * addCartItem and showCart both take a cart ID, the value initCart returns on success.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Has no fields, so one instance can be reused for any number of calls.
 */
class NUICart {
    /**
     * 카트 초기화
     *
     * @param context Context
     * @param shopId 상점 식별자
     *
     * @return 카트 ID
     */
    suspend fun initCart(context: Context, shopId: String): Result<String> {
        // 로그인 상태 체크
        val session = NXToySessionManager.getInstance().validSession
        // A null validSession counts as not logged in; checking it first means no request is made
        // without the session token that initCart passes as npToken.
        if (session == null) {
            return Result.failure(
                NUIError(
                    code = AuthErrorCode.InvalidAuth.value,
                    message = NUILocaleManager.localizedContext(context).getString(
                        R.string.npres_common_need_to_login
                    ),
                    detail = "not logged in user."
                )
            )
        }

        // 파라미터 체크
        if (shopId.isEmpty()) {
            // Only the empty string is rejected here, so a whitespace-only ID such as " " passes,
            // unlike showCart, which uses isBlank.
            return Result.failure(
                NUIError(
                    code = NUICartErrorCode.InvalidParameter.rawValue,
                    message = NUILocaleManager.localizedContext(context).getString(
                        R.string.npres_common_invalid_parameter
                    ),
                    detail = "invalid shop id."
                )
            )
        }

        // initCart
        val nxpCart = NXPCart()
        // A new NXPCart is built on each call, so no cart client state is shared between calls.
        val initCart = nxpCart.initCart(
            npToken = session.nptoken,
            shopId = shopId
        )

        // error handling
        initCart.exceptionOrNull()?.let {
            val err = it as NXPError
            // errorCode passes through unchanged, while a null errorText or errorDetail becomes an
            // empty string, so NUIError always gets non-null fields.
            return Result.failure(
                NUIError(
                    code = err.errorCode,
                    message = err.errorText ?: "",
                    detail = err.errorDetail ?: ""
                )
            )
        }

        // Reached only when exceptionOrNull returned null, so getOrThrow returns the value here;
        // the caller gets only its cartId.
        return Result.success(initCart.getOrThrow().cartId)
    }

    /**
     * 카트에 아이템 추가
     *
     * @param cartId 카트 ID
     * @param items 아이템 목록
     */
    suspend fun addCartItem(
        context: Context,
        cartId: String,
        items: List<NUICartItem>
    ): Result<Unit> {
        // 로그인 상태 체크
        val session = NXToySessionManager.getInstance().validSession
        // Here the session acts only as a gate: the add request below is sent with the cart ID and
        // items, not the token.
        if (session == null) {
            return Result.failure(
                NUIError(
                    code = AuthErrorCode.InvalidAuth.value,
                    message = NUILocaleManager.localizedContext(context).getString(
                        R.string.npres_common_need_to_login
                    ),
                    detail = "not logged in user."
                )
            )
        }

        // 파라미터 체크
        if (cartId.isEmpty()) {
            return Result.failure(
                NUIError(
                    code = NUICartErrorCode.InvalidParameter.rawValue,
                    message = NUILocaleManager.localizedContext(context).getString(
                        R.string.npres_common_invalid_parameter
                    ),
                    detail = "invalid cart id."
                )
            )
        }
        // An empty list fails before any request; quantities of zero or less are not checked here
        // and are sent as given.
        if (items.isEmpty()) {
            return Result.failure(
                NUIError(
                    code = NUICartErrorCode.InvalidParameter.rawValue,
                    message = NUILocaleManager.localizedContext(context).getString(
                        R.string.npres_common_invalid_parameter
                    ),
                    detail = "invalid items."
                )
            )
        }

        // addCartItem
        val nxpCart = NXPCart()
        // Each item becomes a map through NUICartItem.toMap; for example productId "p1", quantity
        // 2 and the Default type give product_id "p1", quantity 2, product_type 0.
        val addCartItem = nxpCart.addCartItem(
            cartId = cartId,
            items = items.map { it.toMap() }
        )

        // error handling
        addCartItem.exceptionOrNull()?.let {
            val err = it as NXPError
            return Result.failure(
                NUIError(
                    code = err.errorCode,
                    message = err.errorText ?: "",
                    detail = err.errorDetail ?: ""
                )
            )
        }

        // Success carries no data; it only means the add request returned no error.
        return Result.success(Unit)
    }

    /**
     * 카트 화면 표시
     *
     * @param activity Activity
     * @param storeDelegate 상점 웹 인터페이스 델리게이트
     */
    suspend fun showCart(activity: Activity, storeDelegate: NUIStoreDelegate): Result<Unit> {
        // 로그인 상태 체크
        val session = NXToySessionManager.getInstance().validSession
        // Localized messages in this method use the activity's application context.
        if (session == null) {
            return Result.failure(
                NUIError(
                    code = AuthErrorCode.InvalidAuth.value,
                    message = NUILocaleManager.localizedContext(activity.applicationContext).getString(
                        R.string.npres_common_need_to_login
                    ),
                    detail = "not logged in user."
                )
            )
        }

        // 파라미터 체크
        if (storeDelegate.cartId.isBlank()) {
            // isBlank rejects both "" and whitespace-only IDs such as "  ".
            return Result.failure(
                NUIError(
                    code = NUICartErrorCode.InvalidParameter.rawValue,
                    message = NUILocaleManager.localizedContext(activity.applicationContext).getString(
                        R.string.npres_common_invalid_parameter
                    ),
                    detail = "invalid cart id."
                )
            )
        }

        // build cart url
        val gameId = NXPApplicationConfigManager.getInstance().getServiceId()
        // Each of the three game IDs that comes back null ends the call with InvalidParameter and
        // its own detail text, so the caller can tell which one is missing.
        val game = Games.getInstance()
        val gameServiceId = game.getNXCMDServerID()
            ?: return Result.failure(
                NUIError(
                    code = NUICartErrorCode.InvalidParameter.rawValue,
                    message = NUILocaleManager.localizedContext(activity.applicationContext).getString(
                        R.string.npres_common_invalid_parameter
                    ),
                    detail = "invalid gsid."
                )
            )
        val characterId = game.getCharacterID()
            ?: return Result.failure(
                NUIError(
                    code = NUICartErrorCode.InvalidParameter.rawValue,
                    message = NUILocaleManager.localizedContext(activity.applicationContext).getString(
                        R.string.npres_common_invalid_parameter
                    ),
                    detail = "invalid gcid."
                )
            )
        val worldId = game.getWorldID()
            ?: return Result.failure(
                NUIError(
                    code = NUICartErrorCode.InvalidParameter.rawValue,
                    message = NUILocaleManager.localizedContext(activity.applicationContext).getString(
                        R.string.npres_common_invalid_parameter
                    ),
                    detail = "invalid world id."
                )
            )

        // The values are inserted as they are; for example cartId "c1", gid "g", gsid "s", gcid
        // "ch" and worldId "w" give
        // "/cart?cartId=c1&gid=g&gsid=s&gcid=ch&worldId=w&clientType=ingame-mobile".
        val url = "/cart?cartId=${storeDelegate.cartId}&gid=$gameId&gsid=$gameServiceId&gcid=$characterId&worldId=$worldId&clientType=ingame-mobile"
        // The path is appended directly to the Commerce server URL string, with no separator added
        // between them.
        val cartUrl = NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Commerce) + url
        ToyLog.dd("showCart url: $cartUrl")

        // open webdialog
        return suspendCancellableCoroutine { cont ->
            val webInfo = NUIWebInfo(cartUrl)
            webInfo.hasTitleBar = false
            webInfo.inSignSSO = true

            val webDialog = NUIWebDialog.newInstance(
                activity = activity,
                info = webInfo,
                type = false
            )
            // The bridge gets the activity, the dialog and storeDelegate, so calls from the page
            // can reach the store delegate while the dialog is open.
            val webJavaScriptInterface = NUICartWebInterface(
                activity, webDialog, storeDelegate
            )

            // Set before showDialog, so the listener exists before the dialog can close; both
            // callback arguments are ignored.
            webDialog.closeListener = { _: String, _: Int ->
                cont.safeResume(Result.success(Unit))
            }
            // Registered before showDialog, so the bridge is in place when the dialog is shown.
            webDialog.addJavascriptInterface(webJavaScriptInterface)
            webDialog.showDialog(activity, "ShowCart")
        }
    }
}
