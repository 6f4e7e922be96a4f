/*
 * Shows the batch notice page in a full-screen web dialog with a close button. The binding is
 * inflated lazily, and that first read also makes its web view the current one for the web base
 * class. activityCreated builds the notice URL for the current color system, installs a client
 * that keeps only that URL inside this dialog, and loads it. The root view's aspect ratio and side
 * margins follow orientation and are recomputed on each configuration change.
 */
package com.callalin.platform.ui.board

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.databinding.NuiBatchNoticeBinding
import com.callalin.platform.ui.util.toCurrentColorSystemUri
import com.callalin.platform.ui.web.NUIWebDialogBase
import com.callalin.platform.ui.web.NUIWebInfo
import com.callalin.platform.ui.web.NUIWebViewClient

@SuppressLint("ValidFragment")
class NUIBatchNoticeDialog : NUIWebDialogBase() {
    /**
     * Inflates with the activity's layout inflater, so the first read must happen while an
     * activity is attached.
     */
    private val binding: NuiBatchNoticeBinding by lazy {
        val bind = NuiBatchNoticeBinding.inflate(
            activity.layoutInflater,
            null,
            false
        )

        val webView = bind.webView
        // Set during inflation so currentWebView is ready before activityCreated configures and
        // loads it.
        currentWebView = webView

        bind
    }


    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override val screenName: String
        get() = "batch_notice"

    override fun activityCreated() {
        super.activityCreated()

        val url = NUIOperate.getBatchNoticeUri().toCurrentColorSystemUri(activity).toString()
        webInfo = NUIWebInfo(url, false)
        currentWebView.webViewClient = batchNoticeWebViewClient(url)
        // Turning off multiple windows keeps link clicks that ask for a new window in this web
        // view, so they pass through handleUrl.
        currentWebView.webView.settings.setSupportMultipleWindows(false)

        loadURL(url)

        // Uses the system configuration's orientation for the first layout.
        updateLayoutParams(Resources.getSystem().configuration.orientation)

        val btnClose = binding.btnClose
        btnClose.setOnClickListener { dismissAllowingStateLoss() }
        closeButton = btnClose
    }

    private fun batchNoticeWebViewClient(url: String) = object : NUIWebViewClient(activity!!) {
        override fun handleUrl(requestUrl: String, action: NUIWebViewClient.BrowserAction): Boolean {
            if (requestUrl.isEmpty()) {
                return false
            }

            // The notice URL itself loads inside this dialog.
            if (requestUrl == url) {
                // initial mainPageUrl.
                return false
            }

            if (this@NUIBatchNoticeDialog.activity == null) {
                return false
            }

            // Any other link opens in a separate web screen; returning true stops this web view
            // from loading it.
            NUIWeb.showWeb(
                this@NUIBatchNoticeDialog.activity, NUIWebInfo(requestUrl), false
            )

            return true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateLayoutParams(newConfig.orientation)
    }

    private fun updateLayoutParams(orientation: Int) {
        ToyLog.dd(
            "${NUIBatchNoticeDialog::class.java.simpleName} : updateLayoutParams(orientation: $orientation)"
        )

        // Landscape uses a 600:320 box with 80dp side margins, and portrait uses 324:553 with 18dp
        // margins.
        val aspectRatio = if (orientation == Configuration.ORIENTATION_LANDSCAPE) "600 : 320" else "324 : 553"
        val margin: Float =
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) 80f.dpToPx() else 18f.dpToPx()

        val rootViewLayoutParam = binding.rootView.layoutParams as ConstraintLayout.LayoutParams
        rootViewLayoutParam.dimensionRatio = aspectRatio
        rootViewLayoutParam.leftMargin = margin.toInt()
        rootViewLayoutParam.rightMargin = margin.toInt()

        // Assigning the params back makes the new ratio and margins take effect.
        binding.rootView.layoutParams = rootViewLayoutParam
    }

    companion object {
        @JvmStatic
        fun newInstance(): NUIBatchNoticeDialog {
            return NUIBatchNoticeDialog().also {
                // Each instance carries only the full-screen dialog theme in its arguments.
                it.arguments = Bundle().apply {
                    putInt("android:theme", R.style.ToyDialogThemeFullScreen)
                }
            }
        }
    }
}
