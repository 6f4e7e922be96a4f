package com.callalin.platform.ui.auth.provider

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.web.NUICustomTabs

internal class NUIWebOAuthViewTypeFinder {
    enum class ViewType {
        WEB,
        CUSTOM_TAB,
    }

    /**
     * Returns CUSTOM_TAB with the browser package when one is found for a sample http URL,
     * otherwise WEB with an empty package.
     */
    fun getLaunchingViewTypeAndPackage(context: Context): Pair<ViewType, String> {
        // Chrome Custom Tab을 처리해줄 수 있는 패키지 정보 조회
        val customTabBrowserPackage = NUICustomTabs.getCustomTabBrowserPackage(context, "http://www.example.com")
        ToyLog.dd("customTabBrowserPackage: $customTabBrowserPackage")

        // Chrome Custom Tab 불가능한 경우는 WebView로 처리
        if (customTabBrowserPackage.isNullOrBlank()) {
            return Pair(ViewType.WEB, "")
        }

        // 정상적인 Chrome Custom Tab 구동이 가능하다고 판단
        return Pair(ViewType.CUSTOM_TAB, customTabBrowserPackage)
    }
}
