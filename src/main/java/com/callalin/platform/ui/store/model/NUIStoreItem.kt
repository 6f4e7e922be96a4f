/*
 * Store item code with a purchasable flag that defaults to false.
 */
package com.callalin.platform.ui.store.model

public data class NUIStoreItem(
    val itemCode: String,
    val isPurchasable: Boolean = false
)
