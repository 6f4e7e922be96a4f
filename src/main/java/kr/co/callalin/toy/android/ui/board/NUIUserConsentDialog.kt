/*
 * Shows a consent dialog built from a JSON string in the fragment arguments and reports the user's
 * choice to resultListener. newInstance stores the theme and JSON, onCreate parses the JSON into
 * userConsentResponse, createView inflates the data-binding layout and activityCreated binds the
 * response and click listener into it. A button click sends the agree or decline state through
 * NXBoardManager and closes the dialog in the callback. Back reports status None without a
 * request.
 */
package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil

import com.callalin.npaccount.R

import databinding.UserConsentDialogBinding

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXJsonUtil

import consent.AgreementStatus

import kr.co.callalin.mdev.android.view.listener.NXClickListener
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener
import kr.co.callalin.toy.android.ui.NPDialogBase

import model.UserConsentResponse

import util.DpUtil

class NUIUserConsentDialog : NPDialogBase() {
    /**
     * Null before createView and after onDestroyView, so each binding?.run block does nothing
     * outside that window.
     */
    private var binding: UserConsentDialogBinding? = null
    /**
     * Assigned in onCreate; reading it in activityCreated or the click listener before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userConsentResponse: UserConsentResponse

    var resultListener: NXPUserConsentStateListener? = null
        set(value) {
            field = value
        }

    /**
     * Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait gets bottom padding 30dp,
     * scroll max height 394dp and title margin 36dp; any other value gets 20dp, 300dp and 24dp.
     * Pixel values are truncated by toInt.
     */
    private fun setChangedOrientation(orientation: Int) {
        binding?.run {
            scrollViewContents.setPadding(0, DpUtil.dp(12f).toInt(), 0, if (orientation == 1) DpUtil.dp(30f).toInt() else DpUtil.dp(20f).toInt())
            scrollViewContents.updateLayoutParams<ConstraintLayout.LayoutParams> {
                matchConstraintMaxHeight = (if (orientation == 1) DpUtil.dp(394f) else DpUtil.dp(300f)).toInt()
            }
            tvTitle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = if(orientation == 1) DpUtil.dp(36f).toInt() else DpUtil.dp(24f).toInt()
            }
        }
    }

    override fun activityCreated() {
        binding?.run {
            this.userConsentResponse = this@NUIUserConsentDialog.userConsentResponse
            this.clickListener = this@NUIUserConsentDialog.clickListener

            // Button type "1" hides agreeLayout; every other value, null included, keeps it. Null
            // contents shows as empty text.
            when(this@NUIUserConsentDialog.userConsentResponse.buttonType) {
                BUTTON_TYPE_SINGLE -> {
                    agreeLayout.visibility = View.GONE
                    contentText.text = this@NUIUserConsentDialog.userConsentResponse.contents ?: ""
                }
                else -> {
                    contentText.text = this@NUIUserConsentDialog.userConsentResponse.contents ?: ""
                }
            }

            setChangedOrientation(resources.configuration.orientation)
        }
    }

    override fun createView(): View? {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.nui_user_consent_view, null, false)

        return binding?.root
    }

    override fun onBackPressed() {
        // Back is reported as SUCCESS with agreementStatus None and an empty agreedAt, and the
        // listener is notified before super closes the dialog.
        val result = NXPUserConsentStateResult(NXToyErrorCode.SUCCESS.code, "", "")
            .apply {
                this.result.agreementStatus = AgreementStatus.None.value
                this.result.agreedAt = ""
            }
        resultListener?.onResult(result)
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setChangedOrientation(newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument falls back to an empty JSON object.
        userConsentResponse = NXJsonUtil.fromObject(
            arguments.getString(KEY_CONSENT_POPUP_INFO, DEFAULT_CONSENT_INFO_JSON_STR),
            UserConsentResponse::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private val clickListener = object: NXClickListener() {
        override fun onSwallowClick(view: View?) {
            // The progress dialog doubles as the in-flight flag, so repeated clicks during a
            // request are ignored.
            if (isShowingProgressDialog) return

            showProgressDialog()
            // Only btnPositive counts as agreement; any other view, or a null view, sends a
            // decline.
            val agree = view?.id == R.id.btnPositive
            // A null consentId is sent as an empty string. The callback hides the progress dialog,
            // notifies the listener, then dismisses this dialog.
            NXBoardManager.getInstance()
                .setUserConsentState(
                    activity.applicationContext,
                    userConsentResponse.consentId ?: "",
                    agree) { result ->
                dismissProgressDialog()
                resultListener?.onResult(result)
                dismiss()
            }
        }
    }

    companion object {
        const val TAG = "NUIDataConsentDialog"
        private const val KEY_CONSENT_POPUP_INFO = "consentPopupInfo"
        private const val BUTTON_TYPE_SINGLE = "1"

        private const val DEFAULT_CONSENT_INFO_JSON_STR = "{}"

        fun newInstance(activity: Activity, consentPopupInfo: String): NUIUserConsentDialog {
            return NUIUserConsentDialog().apply {
                arguments = Bundle().apply {
                    // The dialog theme is stored in the arguments beside the consent JSON.
                    putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_CONSENT_POPUP_INFO, consentPopupInfo)
                }
            }
        }
    }
}
