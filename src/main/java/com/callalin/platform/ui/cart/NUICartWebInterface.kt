/*
 * Exposes a JavaScript bridge that lets script in a web dialog ask for product details and start
 * purchases. Each bridge method base64-decodes its argument, parses the JSON into a spec object
 * and passes the extracted values to the store delegate. When the delegate answers, the result is
 * put in a JSON envelope with errorCode, errorText, errorDetail and result. That envelope is
 * base64-encoded and passed to the page's named callback function through the dialog's
 * evaluateJavascript.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.webkit.JavascriptInterface
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.jsinterface.NUIWebJavascriptInterface

class NUICartWebInterface(
    private val activity: Activity,
    private val webDialog: NUIWebDialog,
    private val storeDelegate: NUIStoreDelegate,
) :
    NUIWebJavascriptInterface {
    override val name: String = "Commerce"

    @JavascriptInterface
    fun requestProducts(data: String) {

        ToyLog.dd("requestProducts received data: ${data.base64DecodeStr()}")
        // If parsing yields null, an empty request with a blank callback name is used, so the
        // delegate still runs with no product ids.
        val spec = NXPJsonUtil.fromObject<RequestProductsSpec>(data.base64DecodeStr())
            ?: RequestProductsSpec(
                RequestProductsParamSpec(emptyList()),
                ""
            )

        ToyLog.dd("requestProducts json parse result: $spec")

        val productIds = spec.params.productIds
        val callback = spec.callback

        // A null products list from the delegate is kept as a null entry under products in the
        // payload.
        storeDelegate.getProducts(activity, productIds) { errorCode, errorText, errorDetail, products ->
            val payload = mapOf("products" to products)
            val jsonData = mapOf(
                "errorCode" to errorCode.toString(),
                "errorText" to errorText,
                "errorDetail" to errorDetail,
                "result" to payload
            )
            // Falls back to an empty JSON object when serialisation returns null, so the page
            // callback always gets an argument.
            val jsonString = NXPJsonUtil.toJsonString(jsonData) ?: "{}"

            ToyLog.dd("requestProducts callback json string: $jsonString")
            // Base64 output has no quote characters, so error text cannot break out of the
            // single-quoted literal.
            val javaScript = makeJavaScript(callback, jsonString.base64EncodeStr())
            webDialog.evaluateJavascript(javaScript)
        }
    }


    @JavascriptInterface
    fun requestPayment(data: String) {

        ToyLog.dd("requestPayment received data: ${data.base64DecodeStr()}")
        val spec = NXPJsonUtil.fromObject<RequestPaymentSpec>(data.base64DecodeStr())
            ?: RequestPaymentSpec(
                RequestPaymentParamSpec(
                    PaymentInfoSpec(emptyList(), null, null)
                ),
                ""
            )

        ToyLog.dd("requestPayment json parse result: $spec")

        val products = spec.params.paymentInfo.products
        val callback = spec.callback
        // Absent meta or servicePayload maps become empty maps, because the delegate takes
        // non-null maps.
        val meta = spec.params.paymentInfo.meta ?: emptyMap()
        val servicePayload = spec.params.paymentInfo.servicePayload ?: emptyMap()



        storeDelegate.purchase(
            activity = activity,
            products = products,
            meta = meta,
            servicePayload = servicePayload,
            callback = { errorCode, errorText, errorDetail ->
                val jsonData = mapOf(
                    "errorCode" to errorCode.toString(),
                    "errorText" to errorText,
                    "errorDetail" to errorDetail,
                    "result" to ""
                )
                val jsonString = NXPJsonUtil.toJsonString(jsonData) ?: "{}"

                ToyLog.dd("requestPayment callback json string: $jsonString")
                val javaScript = makeJavaScript(callback, jsonString.base64EncodeStr())
                webDialog.evaluateJavascript(javaScript)
            }
        )


    }

    /**
     * Builds a javascript: URL that calls the named function with one quoted argument; callback
     * onPay and data abc give javascript:onPay('abc');.
     */
    private fun makeJavaScript(callback: String, data: String) = "javascript:$callback('$data');"

}
