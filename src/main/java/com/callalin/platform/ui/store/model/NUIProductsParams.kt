/*
 * Holds the product ids to query and the store system type, built through a Builder that only this
 * module can create.
 */
package com.callalin.platform.ui.store.model

public data class NUIProductsParams private constructor(
    val productIds: List<String>,
    var systemType: NUIStoreSystemType) {

    public class Builder internal constructor(
        private val productIds: List<String>,
        private var systemType: NUIStoreSystemType?) {

        public fun build(): NUIProductsParams {
            return NUIProductsParams(
                productIds = productIds,
                systemType = systemType ?: NUIStoreSystemType.Universal
            )
        }
    }
}
