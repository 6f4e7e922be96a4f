package com.callalin.platform.ui.util

/**
 * UI 모드 설정 값을 나타내는 열거형.
 *
 * @property SYSTEM 시스템 설정을 따르는 모드.
 * @property LIGHT 항상 라이트 모드로 설정.
 * @property DARK 항상 다크 모드로 설정.
 */
enum class NUIUserInterfaceStyle {

    /** 시스템 설정을 따르는 모드. */
    SYSTEM,

    /** 항상 라이트 모드로 설정. */
    LIGHT,

    /** 항상 다크 모드로 설정. */
    DARK;

    /**
     * UI 모드 값을 정수 형태로 변환하여 반환.
     *
     * `SYSTEM` → `0`, `LIGHT` → `1`, `DARK` → `2`
     *
     * @return UI 모드에 해당하는 정수 값.
     */
    fun toInt(): Int = when (this) {
        // These ints are persisted in preferences; changing them changes how saved choices read
        // back.
        SYSTEM -> 0
        LIGHT -> 1
        DARK -> 2
    }

    companion object {

        /**
         * 정수 값을 `NUIUserInterfaceStyle`로 변환.
         *
         * `0` → `SYSTEM`, `1` → `LIGHT`, `2` → `DARK`
         * 그 외의 값은 기본적으로 `LIGHT` 반환.
         *
         * @param value 정수 값.
         * @return 해당하는 `NUIUserInterfaceStyle`.
         */
        fun valueOf(value: Int): NUIUserInterfaceStyle = when (value) {
            // Out-of-range values, including the -1 meta-data fallback, become LIGHT.
            0 -> SYSTEM
            1 -> LIGHT
            2 -> DARK
            else -> LIGHT
        }
    }
}
