package com.callalin.platform.ui.board

import android.app.Activity

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Web
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo

object NUIWeb {
    const val TAG = "NUIWebDialog"

    /**
     * 기존 웹뷰 또는 팝업 형태로 전달하는 url을 표시해야할 때 사용합니다.
     * @param activity
     * @param webInfo 웹 UI에 필요한 정보들
     * - @see NUIWebInfo
     * @param isLegacyUI 레거시 UI 여부
     * [Optional] false : 디자인된 UI 노출 / true : 레거시 UI 노출
     * @param closeCallback 닫기 콜백
     */
    @JvmStatic
    @JvmOverloads
    fun showWeb(activity: Activity, webInfo: NUIWebInfo, isLegacyUI: Boolean = false, closeCallback: ((Any?, Any?) -> Unit)? = null) {
        // The dialog is shown under TAG, and closeWeb looks it up by that same tag.
        NUIWebDialog.newInstance(activity, webInfo, isLegacyUI).apply {
            closeListener = closeCallback
        }.showDialog(activity, TAG)
    }

    /**
     * showWeb()로 열린 웹뷰를 닫을 때 사용합니다.
     * @param activity
     */
    @JvmStatic
    fun closeWeb(activity: Activity) {
        ToyLog.d(Web.WEB_VIEW, "closeWeb")

        // Errors from the lookup or the dismiss are swallowed, and nothing happens when no dialog
        // with TAG is found, so closeWeb can be called at any time.
        runCatching {
            (activity.fragmentManager
                .findFragmentByTag(TAG) as NUIWebDialog?)?.dismiss()
        }
    }
}
