/*
 * Declares a class with no members, fields or behavior.
 */
package com.callalin.core_ktx.promotion.eve

class NXPVisibleEve {
}
