/*
 * Wraps the platform cart UI calls in callback-based methods for initializing a cart, adding items
 * and showing the cart screen. Each method launches its own coroutine on the main dispatcher and
 * runs an NUICart call whose outcome is handled by chained onFailure and onSuccess handlers. A
 * failure is cast to NUIError, and its code, message and detail are copied into the matching SDK
 * result type. addCartItem and showCart both take a cartId string.
 */
package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.cart.NUICart
import com.callalin.platform.ui.cart.NUICartItem
import com.callalin.platform.ui.model.NUIError

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.NPInitCartResult
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener

@ExcludeFromDocs
typealias NPInitCartResultCallback = (NPInitCartResult) -> Unit

@ExcludeFromDocs
typealias NPAddCartItemResultCallback = (NXToyResult) -> Unit

@ExcludeFromDocs
class NPCart {

    /**
     * 장바구니 생성 함수
     *
     * @param context Context 객체
     * @param shopId 스토어 고유 ID
     * @param callback NPInitCartResult 생성 결과
     */
    fun initCart(context: Context, shopId: String = "1", callback: NPInitCartResultCallback) {
        // A new scope is created per call and not kept, so nothing shown cancels the launched
        // work, and the handlers run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            NUICart().initCart(context, shopId)
                .onFailure {
                    // Every failure is assumed to be an NUIError; any other throwable makes this
                    // cast throw ClassCastException inside the coroutine, and the callback is not
                    // invoked.
                    it as NUIError
                    callback.invoke(
                        NPInitCartResult(
                            code = it.code,
                            text = it.message,
                            detail = it.detail
                        )
                    )
                }.onSuccess {
                    callback.invoke(
                        NPInitCartResult(
                            it
                        )
                    )
                }
        }
    }

    /**
     * 장바구니 아이템 추가
     *
     * @param cartId 장바구니 고유 ID
     * @param items 추가하려는 장바구니 아이템 목록
     * @param callback NXToyResult 추가 결과
     */
    fun addCartItem(context: Context, cartId: String, items: List<NPCartItem>, callback: NPAddCartItemResultCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            // Each quantity below 1 is raised to 1 before sending. For example, 0 or -2 becomes 1,
            // while 3 stays 3.
            NUICart().addCartItem(
                context,
                cartId,
                items.map { NUICartItem(it.productId, max(it.quantity, 1)) }
            ).onFailure {
                it as NUIError
                callback.invoke(
                    NXToyResult(
                        it.code,
                        it.message,
                        it.detail
                    )
                )
            }.onSuccess {
                // Success is signalled by an NXToyResult built with no arguments; no data from the
                // call is passed on.
                callback.invoke(
                    NXToyResult()
                )
            }
        }
    }

    /**
     * 장바구니 아이템 목록을 표시하는 Activity 출력
     *
     * @param activity Activity 객체
     * @param cartId 장바구니 고유 ID
     * @param closeListener 화면 종료 Listener
     */
    fun showCart(activity: Activity, cartId: String, closeListener: NPCloseListener?) {
        CoroutineScope(Dispatchers.Main).launch {
            // The cart ID reaches the screen only through the NPStoreDelegateImpl built here.
            NUICart().showCart(
                activity,
                NPStoreDelegateImpl(cartId)
            ).onFailure {
                it as NUIError

                // Both failure and success are reported through the close listener. If it is null,
                // the outcome is dropped.
                closeListener?.onClose(
                    NXToyCloseResult(
                        it.code,
                        it.message,
                        it.detail
                    ).apply {
                        // screenName is set to "ShowCart" on both paths, so the listener sees the
                        // same name whichever outcome occurred.
                        screenName = "ShowCart"
                    }
                )
            }.onSuccess {
                closeListener?.onClose(
                    NXToyCloseResult().apply {
                        screenName = "ShowCart"
                    }
                )
            }
        }
    }

}
