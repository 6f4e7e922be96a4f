/*
 * Carries what a restore needs: a user id, a store system type, an optional character id,
 * base64-encoded JSON meta and service payload, and a progress flag. The private data-class
 * constructor takes only userId and systemType, so equality, hashCode and copy ignore the other
 * fields. The internal Builder creates the instance and then fills those fields inside apply,
 * which the private setters allow because the Builder is nested in this class.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

public data class NUIRestoreParams private constructor(
    val userId: String,
    val systemType: NUIStoreSystemType) {

    public var characterId: String? = null
        private set

    /**
     * Starts as an encoded empty JSON object, so meta is never null.
     */
    public var meta: String = JSONObject().base64EncodeStr()
        private set

    public var servicePayload: String = JSONObject().base64EncodeStr()
        private set

    public var showProgressIndicator: Boolean = false
        private set

    internal class Builder internal constructor(
        private val userId: String,
        private var systemType: NUIStoreSystemType?,
        private val characterId: String? = null,
        private val meta: JSONObject? = null,
        private val servicePayload: JSONObject? = null,
        private val showProgressIndicator: Boolean = false
    ) {
        fun build(): NUIRestoreParams {
            return NUIRestoreParams(
                userId = userId,
                systemType = systemType ?: NUIStoreSystemType.Universal
            ).apply {
                characterId = this@Builder.characterId
                // Null JSON becomes an empty object before encoding, matching the property
                // defaults.
                meta = (this@Builder.meta ?: JSONObject()).base64EncodeStr()
                servicePayload = (this@Builder.servicePayload ?: JSONObject()).base64EncodeStr()
                showProgressIndicator = this@Builder.showProgressIndicator
            }
        }
    }
}
