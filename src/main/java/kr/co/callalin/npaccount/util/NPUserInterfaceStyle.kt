/*
 * Maps the interface style to integer codes, and one-to-one to and from NUIUserInterfaceStyle for
 * all three values.
 */
package kr.co.callalin.npaccount.util

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.util.NUIUserInterfaceStyle

enum class NPUserInterfaceStyle {
    SYSTEM,
    LIGHT,
    DARK;

    /**
     * The when fixes the codes rather than the ordinal, so SYSTEM is always 0, LIGHT 1 and DARK 2
     * even if the constants are reordered.
     */
    fun toInt(): Int {
        return when (this) {
            SYSTEM -> 0
            LIGHT -> 1
            DARK -> 2
        }
    }

    @ExcludeFromDocs
    fun toNUIUserInterfaceStyle(): NUIUserInterfaceStyle {
        return when (this) {
            SYSTEM -> NUIUserInterfaceStyle.SYSTEM
            LIGHT -> NUIUserInterfaceStyle.LIGHT
            DARK -> NUIUserInterfaceStyle.DARK
        }
    }

    companion object Convert {
        @JvmStatic
        fun valueOf(nuiUIStyle: NUIUserInterfaceStyle): NPUserInterfaceStyle {
            return when (nuiUIStyle) {
                NUIUserInterfaceStyle.SYSTEM -> SYSTEM
                NUIUserInterfaceStyle.LIGHT -> LIGHT
                NUIUserInterfaceStyle.DARK -> DARK
            }
        }
    }

}
