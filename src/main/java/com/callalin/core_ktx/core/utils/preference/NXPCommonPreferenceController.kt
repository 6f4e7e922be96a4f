package com.callalin.core_ktx.core.utils.preference

/**
 * 공통 설정 컨트롤러
 */
internal object NXPCommonPreferenceController
