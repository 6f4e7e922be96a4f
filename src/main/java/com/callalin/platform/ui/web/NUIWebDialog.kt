package com.callalin.platform.ui.web

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiCommonWebBinding

/**
 * Web dialog of the SDK (nui_common_web). With a title bar the page title, back and close sit at
 * the top; without one, or in the legacy UI, back and close sit in the bottom toolbar.
 */
class NUIWebDialog : NUIWebDialogBase() {

    private var isLegacyUI: Boolean = false
    private lateinit var binding: NuiCommonWebBinding

    override val screenName: String
        get() = "web"

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        binding = NuiCommonWebBinding.inflate(inflater, container, false)
        webViewContainer = binding.webViewContainer

        val hasTitleBar = webInfo.hasTitleBar && !isLegacyUI
        binding.hasTitleBar = hasTitleBar
        if (hasTitleBar) {
            binding.headerToolbar.commonTitleBarInfo = NUICommonTitleBarInfo(
                title = webInfo.title ?: "",
                // Shown once the page has history; the base sets the clicks of both buttons.
                backButtonVisibility = View.INVISIBLE
            )
            titleView = binding.headerToolbar.title
            backButton = binding.headerToolbar.backBtn
            closeButton = binding.headerToolbar.closeBtn
        } else {
            toolbar = binding.toolbar.root as LinearLayout
            backButton = binding.toolbar.backBtn
            closeButton = binding.toolbar.closeBtn
        }
        binding.executePendingBindings()

        super.createView(inflater, container)
        return binding.root
    }

    companion object {
        private const val KEY_LEGACY_UI = "legacy_ui"

        /**
         * @param info what to load and how to show it
         * @param type true for the legacy UI, false for the designed UI
         */
        @JvmStatic
        fun newInstance(activity: Activity, info: NUIWebInfo, type: Boolean): NUIWebDialog {
            return NUIWebDialog().apply {
                webInfo = info
                schemeActions = info.schemeActions
                isLegacyUI = type
                arguments = Bundle().apply {
                    putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    putBoolean(KEY_LEGACY_UI, type)
                }
            }
        }
    }
}
