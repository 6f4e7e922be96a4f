/*
 * Shows a consent popup built from a JSON result set and reports the user's choice through
 * callbacks. newInstance stores the JSON and a theme in the fragment arguments, and onCreate
 * parses them into userConsentResultSet. activityCreated binds that result set to the layout and
 * chooses the button labels. A button click shows the progress overlay and sends agree or decline
 * through NUIOperate. The dialog then passes the returned status to userConsentStateCallback, or
 * maps the error for failedCallback, and dismisses in both cases.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiUserConsentViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIUserConsentDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIUserConsentDialog"
        private const val KEY_CONSENT_POPUP_INFO = "consentPopupInfo"
        /**
         * A button_type equal to this value hides the negative button and labels the positive one
         * with single_button_name.
         */
        private const val BUTTON_TYPE_SINGLE = "1"
        /**
         * The JSON string is kept unparsed in the arguments and is only turned into a result set
         * in onCreate.
         */
        fun newInstance(activity: Activity, consentPopupInfo: String): NUIUserConsentDialog {
            val dialog = NUIUserConsentDialog()
            val args = Bundle()
            args.putInt("android:theme", getToyDefaultTheme(activity))
            args.putString(KEY_CONSENT_POPUP_INFO, consentPopupInfo)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * A full-size overlay that starts hidden; the binding adds it to its root so it covers the
     * content while a request runs.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }
    /**
     * Set in onCreate; reading it earlier throws because it is lateinit.
     */
    private lateinit var userConsentResultSet: NXPGetConsentPopupResponse.ResultSet
    var userConsentStateCallback: ((agreementStatus: Int, agreedAt: String) -> Unit)? = null
    var failedCallback: ((NUIError) -> Unit)? = null

    /**
     * Inflated with no parent; the progress overlay is added last so it sits above the other
     * children.
     */
    private val binding: NuiUserConsentViewBinding by lazy {
        NuiUserConsentViewBinding.inflate(LayoutInflater.from(activity), null, false).apply {
            (root as ViewGroup).addView(progressView)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty JSON object, and the non-null assertion fails if
        // parsing yields null.
        userConsentResultSet = NXPJsonUtil.fromObject(
            arguments.getString(KEY_CONSENT_POPUP_INFO, "{}"),
            NXPGetConsentPopupResponse.ResultSet::class.java
        )!!
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun activityCreated() {
        binding.apply {
            consentPopupResultSet = userConsentResultSet
            onClickListener = clickListener
            if (userConsentResultSet.button_type == BUTTON_TYPE_SINGLE) {
                btnNegative.visibility = View.GONE
                btnPositive.text = userConsentResultSet.contents_info?.single_button_name ?: ""
            } else {
                btnPositive.text = userConsentResultSet.contents_info?.confirm_button_name ?: ""
            }
        }

        // The same layout rules run again from onConfigurationChanged whenever the orientation
        // changes.
        setChangedOrientation(resources.configuration.orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setChangedOrientation(newConfig.orientation)
    }

    /**
     * Portrait gives 30dp bottom padding, a 394dp height cap and a 36dp title margin; any other
     * orientation gives 20dp, 300dp and 24dp. Top padding stays 12dp either way.
     */
    private fun setChangedOrientation(orientation: Int) {
        binding.scrollViewContents.apply {
            setPadding(
                0,
                12f.dpToPx().toInt(),
                0,
                if (orientation == Configuration.ORIENTATION_PORTRAIT) 30f.dpToPx().toInt() else 20f.dpToPx().toInt()
            )
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintMaxHeight =
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) 394f.dpToPx().toInt() else 300f.dpToPx().toInt()
            }
        }
        binding.tvTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topMargin =
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 36f.dpToPx() else 24f.dpToPx()).toInt()
        }
    }

    private val clickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // Clicks are ignored while the progress overlay is showing.
            if (isShowingProgress()) return

            CoroutineScope(Dispatchers.Main).launch {
                showProgress()
                // Only btnPositive counts as agreement; any other clicked view sends a decline.
                val agreeStatus = view.id == R.id.btnPositive
                // A null placement code is sent as an empty string.
                val apiResult = NUIOperate.setUserConsentState(
                    userConsentResultSet.placement_code ?: "",
                    agreeStatus
                )
                hideProgress()
                if (apiResult.isSuccess) {
                    // The success value is cast to NXPUserConsentResponse; a null agreedAt reaches
                    // the callback as an empty string.
                    val result = apiResult.getOrNull() as NXPUserConsentResponse
                    userConsentStateCallback?.invoke(result.result.agreementStatus.value, result.result.agreedAt ?: "")
                    dismiss()
                }
                apiResult.exceptionOrNull()?.let {
                    // The cast needs the failure to be an NXPError; it is converted to an NUIError
                    // with the application context before the dialog closes.
                    failedCallback?.invoke(NUIOperate.getUserConsentStateErrorResult(activity.applicationContext, it as NXPError))
                    dismiss()
                }
            }
        }
    }
}
