package com.callalin.core_ktx.core.log.model

/*
    기능
    - 웹뷰 표시
    - 인앱 웹뷰 표시
*/
enum class Web : NXPLogCategory {
    WEB_VIEW,
    IN_APP_WEB_VIEW;

    /**
     * Entry names become sub values, so renaming them changes emitted log tags.
     */
    override val sub = name
}
