/*
 * Holds the parameters of one payment request. It can only be created through Builder, since the
 * constructor and all setters are private. JSON inputs are stored as base64-encoded strings, and
 * each defaults to an encoded empty JSON object when not given.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

data class NUIPaymentParams
/**
 * As data class members, only userId, products and systemType take part in equals and hashCode.
 */
private constructor(
    val userId: String,
    val products: List<NUIPaymentProduct>,
    val systemType: NUIStoreSystemType,
) {
    var characterId: String? = null
        private set
    // The initial values are replaced by build(), so they matter only between construction and the
    // also block.
    var meta: String = JSONObject().base64EncodeStr()
        private set
    var servicePayload: String = JSONObject().base64EncodeStr()
        private set
    var quantityDialogFlag = true
        private set
    var inflowPath: String? = null
        private set
    var cartId: String? = null
        private set

    // The builder takes every field at once, and build() can be called more than once.
    class Builder(
        private val userId: String,
        private val products: List<NUIPaymentProduct>,
        private val systemType: NUIStoreSystemType?,
        private val characterId: String? = null,
        private val meta: JSONObject? = null,
        private val servicePayload: JSONObject? = null,
        private val quantityDialogFlag: Boolean = true,
        private val inflowPath: String? = null,
        private val cartId: String? = null,
    ) {
        fun build(): NUIPaymentParams {
            // A null systemType falls back to Universal.
            return NUIPaymentParams(userId, products, systemType ?: NUIStoreSystemType.Universal).also {
                it.characterId = characterId
                // A null meta or servicePayload is encoded as an empty JSON object, never stored
                // as null.
                it.meta = (meta ?: JSONObject()).base64EncodeStr()
                it.servicePayload = (servicePayload ?: JSONObject()).base64EncodeStr()
                it.quantityDialogFlag = quantityDialogFlag
                it.inflowPath = inflowPath
                it.cartId = cartId
            }
        }
    }

}
