package com.callalin.core_ktx.core.utils.preference

/**
 * 어플리케이션 설정 공유 Preference
 */
internal object NXPApplicationPreferences
