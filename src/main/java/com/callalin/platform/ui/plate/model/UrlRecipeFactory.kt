/*
 * Builds a URL recipe for an in-app web view, an external browser or an auth-bypass web view,
 * chosen by the type string. parseUrlData first joins the base url with an optional query and maps
 * icon_type to an icon. create then picks the recipe class, and any other type becomes
 * NotImplemented.
 */
package com.callalin.platform.ui.plate.model

internal object UrlRecipeFactory {

    /**
     * @param type 현재 생성할 레시피의 NUIRecipeConstants 값
     * @param title 레시피 제목
     * @param meta 메타 정보
     */
    fun create(type: String, title: String, meta: Map<String, Any?>): NUIRecipe {
        val (finalUrl, iconType) = parseUrlData(meta)

        return when (type) {
            NUIRecipeConstants.URL.type -> NUIRecipe.Url(title, finalUrl, iconType)
            NUIRecipeConstants.URL_EXTERNAL.type -> NUIRecipe.UrlExternal(title, finalUrl, iconType)
            NUIRecipeConstants.URL_BYPASS_AUTH.type -> NUIRecipe.UrlBypass(title, finalUrl, iconType)
            else -> NUIRecipe.NotImplemented(title, type)
        }
    }

    // URL 파라미터 파싱
    private fun parseUrlData(meta: Map<String, Any?>): Pair<String, NUIRecipe.UrlIconType> {

        val baseUrl = meta["url"]?.toString().orEmpty()
        val queryString = meta["url_query"]?.toString()

        // Joins only when both parts are non-empty and trims one '?' from each side, so "a.com/p?"
        // with "?x=1" gives "a.com/p?x=1". A query with no base url is dropped.
        val finalUrl = if (baseUrl.isNotEmpty() && !queryString.isNullOrEmpty()) {
            val cleanBase = baseUrl.removeSuffix("?")
            val cleanQuery = queryString.removePrefix("?")
            "$cleanBase?$cleanQuery"
        } else {
            baseUrl
        }

        // A missing or unknown icon_type maps to LINK, the same as STANDARD.
        val iconType = when (meta["icon_type"]?.toString()) {
            "GAME_GUIDE" -> NUIRecipe.UrlIconType.GUIDE
            "REPORT_ERROR" -> NUIRecipe.UrlIconType.ERROR_REPORT
            "COMPANY_INTRODUCTION" -> NUIRecipe.UrlIconType.COMPANY
            "BALANCE" -> NUIRecipe.UrlIconType.BALANCE
            "PAYMENT_INFORMATION" -> NUIRecipe.UrlIconType.PAYMENT
            "SUGGESTION" -> NUIRecipe.UrlIconType.SUGGESTION
            "STANDARD" -> NUIRecipe.UrlIconType.LINK
            else -> NUIRecipe.UrlIconType.LINK
        }

        return Pair(finalUrl, iconType)
    }
}
