/*
 * Collects the state of one store purchase or restore as it moves through the flow, then gives it
 * out as an immutable NUIStoreTransaction via get(). Callers feed it through write-only properties
 * (vendorProduct, vendorPurchase, paymentParams, restoreParams). Their setters spread each input
 * across the mutable fields and the private StampPayload. Every status change is added to a
 * history list that toString prints.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.observable
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import org.json.JSONObject
import kotlin.properties.Delegates

/**
 * As a data class, equals, hashCode and copy consider only _status, so every other field is
 * ignored by them and not carried over by copy.
 */
internal data class NUIStoreMutableTransaction(private val _status: NUIStoreTransactionStatus) {
    internal var stampId: String = ""
    internal var stampToken: String = ""
    internal var servicePayload: String = JSONObject().base64EncodeStr()
    internal var meta: String = JSONObject().base64EncodeStr()
    internal var error: NUIStoreError? = null
    /**
     * Seeded with the initial status, so the history always starts with it.
     */
    private val _statusHistories: MutableList<Int> = mutableListOf(_status.rawValue)
    /**
     * The callback reads status rather than a new-value parameter and appends its rawValue to the
     * history.
     */
    internal var status: NUIStoreTransactionStatus by Delegates.observable(_status) { _ ->
        _statusHistories.add(status.rawValue)
    }
    internal var paymentProducts: MutableList<NUIPaymentProduct> = mutableListOf()
    internal var billingPlanType: NUIBillingPlan = NUIBillingPlan.Purchase
    internal var quantityDialogFlag: Boolean = true
    internal var userId: String = ""
    internal var purchaseData = JSONObject().base64EncodeStr()
    internal var originalId: String? = null
    internal var vendorToken: String = ""
    internal var inflowPath: String? = null
    internal var cartId: String? = null
    internal var encryptedUserId: String? = null

    /**
     * Rebuilt from _stampPayload on each read, so it reflects the latest character, price and
     * currency set through the setters.
     */
    internal val stampPayload: String
        get() = _stampPayload.base64EncodeStr

    /**
     * True only for the Purchase plan when inflowPath differs from "eve"; a null inflowPath also
     * counts as needing the check.
     */
    internal val needToCheckDelivery: Boolean
        get() = billingPlanType == NUIBillingPlan.Purchase && "eve" != inflowPath

    private val _stampPayload = StampPayload()

    fun addPaymentProduct(product: NUIPaymentProduct) {
        paymentProducts.add(product)
    }

    /**
     * Appends rather than replaces, so products already present stay in front.
     */
    private fun setPaymentProduct(products: List<NUIPaymentProduct>) {
        paymentProducts.addAll(products)
    }

    /**
     * Builds the public snapshot and decodes servicePayload from base64; meta, userId, purchase
     * data and the stamp payload are left out.
     */
    fun get(): NUIStoreTransaction = NUIStoreTransaction(
        status = status,
        products = paymentProducts,
        type = billingPlanType,
        stampId = stampId,
        stampToken = stampToken,
        servicePayload = servicePayload.base64DecodeStr(),
        error = error
    )

    /**
     * Reading throws. Setting it fills in the first payment product, or creates one when the list
     * is empty, and records price and currency for the stamp payload.
     */
    internal var vendorProduct: NUIVendorProduct
        get() = throw Error("You cannot read from this object.")
        set(vendorProduct) {
            billingPlanType = vendorProduct.type.plan
            paymentProducts.firstOrNull()?.let {
                it.productId = vendorProduct.id
                it.productType = vendorProduct.type
            } ?: run {
                addPaymentProduct(
                    NUIPaymentProduct(vendorProduct.id, productType = vendorProduct.type)
                )
            }
            _stampPayload.priceAmountMicros = vendorProduct.priceAmountMicros
            _stampPayload.currencyCode = vendorProduct.priceCurrencyCode
        }

    /**
     * Reading throws. Besides updating or creating the first payment product, it copies the
     * purchase data and token, and copies originalId only for subscriptions.
     */
    internal var vendorPurchase: NUIVendorPurchase
        get() = throw Error("You cannot read from this object.")
        set(vendorPurchase) {
            billingPlanType = vendorPurchase.productType.plan
            paymentProducts.firstOrNull()?.let {
                it.productId = vendorPurchase.productId
                it.quantity = vendorPurchase.quantity
                it.productType = vendorPurchase.productType
            } ?: run {
                addPaymentProduct(
                    NUIPaymentProduct(vendorPurchase.productId, vendorPurchase.quantity, vendorPurchase.productType)
                )
            }
            purchaseData = vendorPurchase.purchaseData
            vendorToken = vendorPurchase.vendorToken
            if (vendorPurchase is NUIVendorSubscription) {
                originalId = vendorPurchase.originalId
            }
        }

    /**
     * Reading throws. Setting it appends the requested products, so whether this runs before or
     * after vendorProduct decides which product the vendor data lands on.
     */
    internal var paymentParams: NUIPaymentParams
        get() = throw Error("You cannot read from this object.")
        set(paymentParams) {
            setPaymentProduct(paymentParams.products)
            userId = paymentParams.userId
            _stampPayload.characterId = paymentParams.characterId
            meta = paymentParams.meta
            servicePayload = paymentParams.servicePayload
            quantityDialogFlag = paymentParams.quantityDialogFlag
            inflowPath = paymentParams.inflowPath
            cartId = paymentParams.cartId
        }

    /**
     * Reading throws. Copies only identity and payload fields, leaving products and plan
     * untouched.
     */
    internal var restoreParams: NUIRestoreParams
        get() = throw Error("You cannot read from this object.")
        set(restoreParams) {
            userId = restoreParams.userId
            _stampPayload.characterId = restoreParams.characterId
            meta = restoreParams.meta
            servicePayload = restoreParams.servicePayload
        }

    override fun toString() =
        """
        |${NUIStoreMutableTransaction::class.simpleName} {
        |    error : $error,
        |    stampId : $stampId,
        |    stampToken : $stampToken,
        |    status : $status,
        |    paymentProducts : $paymentProducts,
        |    billingPlanType : $billingPlanType,
        |    quantityDialogFlag : $quantityDialogFlag,
        |    userId : $userId,
        |    purchaseData : $purchaseData,
        |    originalId : $originalId,
        |    vendorToken : ${vendorToken},
        |    stampPayload : $_stampPayload,
        |    statusHistories : $_statusHistories
        |}""".trimMargin()

    /**
     * Each field stays null until a setter supplies it.
     */
    private data class StampPayload(
        var characterId: String? = null,
        var priceAmountMicros: Long? = null,
        var currencyCode: String? = null
    ) {
        // Null fields are left out of the JSON, and the price micros are written as a decimal
        // string, so 990000 becomes "990000".
        private val toJson: JSONObject
            get() = JSONObject().apply {
                characterId?.let { put("character_id", it) }
                priceAmountMicros?.let { put("price", it.toString()) }
                currencyCode?.let { put("currency", it) }
            }

        val base64EncodeStr: String
            get() = toJson.base64EncodeStr()
    }
}
