package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.cart.NUIStoreDelegate
import com.callalin.platform.ui.store.model.NUIPaymentParams
import com.callalin.platform.ui.store.model.NUIPaymentProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType

import kr.co.callalin.npaccount.store.NPStore

import org.json.JSONObject

@ExcludeFromDocs
internal class NPStoreDelegateImpl(private val cartId: String = ""): NUIStoreDelegate {

    override fun getCartId(): String = cartId

    /**
     * Only the GAMANIA authentication environment maps to the Gamania store system; every other
     * environment, including any added later, falls back to Universal.
     */
    private fun getSystemType(): NUIStoreSystemType {
       return  when (NXPService.authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> {
                NUIStoreSystemType.Gamania
            }
            else -> {
                NUIStoreSystemType.Universal
            }
        }
    }

    override fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        meta: Map<String, String>,
        servicePayload: Map<String, String>,
        callback: (Int, String, String) -> Unit
    ) {

        var nuiPaymentProduct: MutableList<NUIPaymentProduct> = mutableListOf()

        // Missing keys do not skip the product: a missing productId becomes "" and a missing
        // quantity becomes 0. A non-numeric quantity such as "2x" makes toInt() throw, aborting
        // the whole purchase before any request is sent.
        products.forEach {
            val paymentProduct = NUIPaymentProduct()

            paymentProduct.productId = it["productId"] ?: ""
            paymentProduct.quantity = it["quantity"]?.toInt() ?: 0

            nuiPaymentProduct.add(paymentProduct)
        }

        // nuiPaymentParams
        val metaObj = JSONObject(meta)
        // This shadows the servicePayload parameter; from here on the name refers to the
        // JSONObject, not the original map.
        val servicePayload = JSONObject(servicePayload)
        val nuiPaymentParams = NUIPaymentParams.Builder(
            userId = NXToySessionManager.getInstance().session.userId,
            products = nuiPaymentProduct,
            systemType = getSystemType(),
            meta = metaObj,
            servicePayload = servicePayload,
            characterId = null,
            cartId = cartId
        )
            .build()


        // Only the error triple is forwarded to the caller; any other field of the payment result
        // is dropped here.
        NPStore().requestPayment(activity, nuiPaymentParams) {
            callback(it.errorCode, it.errorText, it.errorDetail)
        }
    }

    override fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (Int, String, String, List<Any?>?) -> Unit
    ) {
        // Products are passed through untyped, so callers must cast the value themselves.
        NPStore().requestProduct(context, productIds) {
            callback(it.errorCode, it.errorText, it.errorDetail,  it.result.products)
        }
    }
}
