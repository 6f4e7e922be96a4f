/*
 * Describes one cart line and turns it into the snake_case map that the add-item request takes.
 */
package com.callalin.platform.ui.cart

data class NUICartItem(
    /**
     * 상품 ID
     */
    val productId: String,

    /**
     * 수량
     */
    val quantity: Int,

    /**
     * 아이템 타입
     */
    val itemType: ItemType = ItemType.Default
) {
    /**
     * product_type holds the item type's rawValue, 0 or 1.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "product_id" to productId,
            "quantity" to quantity,
            "product_type" to itemType.rawValue
        )
    }

    enum class ItemType(
        val rawValue: Int
    ) {
        Default(0),
        Recommend(1)
    }
}
