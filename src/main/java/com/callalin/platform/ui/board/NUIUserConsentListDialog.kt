/*
 * A dialog lists user consent entries that arrive as a JSON string argument. It fetches the saved
 * agreement state for each toggle entry, then lets the user change those states. newInstance packs
 * the title and JSON into arguments, onCreate parses them into userConsentInfoList, and
 * activityCreated sets the title bar, loads states and binds the adapter. The adapter gets two
 * callbacks, one to open a link and one to send a new state, and both share the same
 * UserConsentInfo objects. A progress overlay stacked on the root marks running requests, and
 * while isShowingProgress reports it, back presses and new toggle requests are ignored.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.adapter.NUIUserConsentListAdapter
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIUserConsentListDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIUserConsentListDialog"
        const val KEY_TITLE = "title"
        const val KEY_USER_CONSENT_INFO = "userConsentInfo"
        var titleName = ""
        fun newInstance(
            activity: Activity,
            title: String,
            userConsent: String
        ) = NUIUserConsentListDialog().apply {
            arguments = Bundle().apply {
                // The theme is resolved from the activity at creation time and stored with the
                // other arguments.
                putInt("android:theme", getToyDefaultTheme(activity))
                putString(KEY_TITLE, title)
                putString(KEY_USER_CONSENT_INFO, userConsent)
            }

        }
    }

    /**
     * The overlay fills the whole root and starts hidden; showProgress and hideProgress only flip
     * its visibility.
     */
    override val progressView by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }
    /**
     * The first access inflates the layout and attaches the overlay as the root's last child, so
     * it draws over the list; the root must be a ViewGroup for the cast.
     */
    private val binding by lazy {
        NuiUserConsentListViewBinding.inflate(
            LayoutInflater.from(activity),
            null,
            false
        ).apply {
            (root as ViewGroup).addView(progressView)
        }
    }

    private lateinit var title: String
    internal lateinit var userConsentInfoList: List<UserConsentInfo>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments!!.getString(KEY_TITLE, "")
        // If fromObject returns null for this string, the list falls back to empty, and the dialog
        // then shows no rows and makes no lookups.
        val userConsentInfoJson = arguments!!.getString(KEY_USER_CONSENT_INFO, "{}")
        // Generic types are erased at runtime, so the List<UserConsentInfo> type is built
        // explicitly for the parser.
        val userConsentInfoType = TypeToken.getParameterized(
            List::class.java,
            UserConsentInfo::class.java
        ).type
        userConsentInfoList = NXPJsonUtil.fromObject(userConsentInfoJson, userConsentInfoType)
            ?: listOf()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun activityCreated() {
        // Any click on the title bar's listener closes the dialog.
        binding.userConsentListTitle.setCommonTitleBarInfo(NUICommonTitleBarInfo(
            title,
            4,
            clickListener = object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    this@NUIUserConsentListDialog.dismiss()
                }
            }
        ))

        // The lookups run one after another inside this coroutine, and the list is bound only
        // after all of them finish or one fails.
        CoroutineScope(Dispatchers.Main).launch {
            showProgress()

            // Only toggle entries get their state looked up; other entries keep whatever agreement
            // value parsing gave them.
            val toggleUserConsentList = userConsentInfoList.filter {
                it.buttonType == "TOGGLE_SWITCH_BUTTON"
            }

            // Stops at the first failed lookup and keeps its error
            val result = toggleUserConsentList.firstNotNullOfOrNull {
                // On success the status is written into the entry and null is returned, so the
                // search goes on; a failure returns its exception and ends it. Example: with three
                // toggles where the second fails, the first gets its status and the third is never
                // queried.
                val result = NUIOperate.getUserConsentState(it.placementCode)
                if (result.isSuccess)
                    it.agreement = result.getOrThrow().result.agreementStatus.value
                result.exceptionOrNull()
            }

            if (result != null) {
                // After any failure, every toggle entry, including ones already loaded, is set to
                // Unknown so none shows a partial result.
                toggleUserConsentList.forEach {
                    it.agreement = NXPUserConsentAgreementStatus.Unknown.value
                }
                showErrorToast((result as NXPError).errorCode)
            }
            hideProgress()

            binding.recyclerViewConsentList.apply {
                // The adapter receives the whole list, not only the toggles, and reads agreement
                // values from these shared objects.
                adapter = NUIUserConsentListAdapter(
                    userConsentInfoList,
                    openExternalLinkCallback(),
                    dataConsentStateCallback()
                )
                layoutManager = LinearLayoutManager(activity.applicationContext)
                setHasFixedSize(true)
                addItemDecoration(
                    DividerItemDecoration(
                        activity.applicationContext,
                        DividerItemDecoration.VERTICAL
                    )
                )
            }
        }
    }

    private fun openExternalLinkCallback(): (String) -> Unit = { url ->
        try {
            // NEW_TASK is set on the intent before it is started.
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also { intent ->
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            // Failures, such as no app being able to handle the URL, are logged and swallowed, so
            // the dialog stays open.
            ToyLog.dd("Exception occurred while openExternalLink :$e")
            e.printStackTrace()
        }
    }

    /**
     * The callback receives the placement code, the requested state and the adapter position of
     * the tapped row; a tap that arrives while progress is showing is dropped.
     */
    private fun dataConsentStateCallback(): (String, Boolean, Int) -> Unit =
        { placementCode, isAgreement, position ->
            if (!isShowingProgress()) {
                showProgress()
                CoroutineScope(Dispatchers.Main).launch {
                    val result = NUIOperate.setUserConsentState(placementCode, isAgreement)
                    hideProgress()
                    // Every entry with the same placement code gets the returned status. Only rows
                    // other than the tapped one are notified, because the tapped row already shows
                    // the change. Example: the same code at positions 1 and 3 with a tap on 1
                    // leads to a refresh of row 3 only.
                    result.onSuccess { response ->
                        userConsentInfoList.forEachIndexed { index, userConsentInfo ->
                            if (userConsentInfo.placementCode == placementCode) {
                                userConsentInfo.agreement = response.result.agreementStatus.value
                                if (position != index) {
                                    binding.recyclerViewConsentList.adapter?.notifyItemChanged(
                                        index
                                    )
                                }
                            }
                        }
                    }.onFailure {
                        // The stored agreement is unchanged on failure, so redrawing the tapped
                        // row restores its previous state.
                        binding.recyclerViewConsentList.adapter?.notifyItemChanged(position)
                        showErrorToast((it as NXPError).errorCode)
                    }
                }
            }
        }

    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }
        super.onBackPressed()
    }

    private fun showErrorToast(errorCode: Int) {
        val message = when {
            // Network errors get a "check network" message; every other code gets a generic
            // failure message.
            NXPNetworkUtil.isNetworkError(errorCode) -> {
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_check_network)
            }

            else -> {
                NUILocaleManager.localizedContext(applicationContext)
                    .getString(R.string.npres_request_failed)
            }
        }
        NUIToastUtil.show(activity, message, 1)
    }

    override fun showProgress() {
        // The change is posted to the main dispatcher, so it lands on a later turn of the main
        // loop, not at the moment of the call.
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.GONE
        }
    }

    /**
     * Fields map to snake_case JSON keys, but agreement has no serialized name. It is mutable
     * because the lookups and toggle results overwrite it in place.
     */
    data class UserConsentInfo(
        @SerializedName("button_type")
        val buttonType: String,
        @SerializedName("external_button_name")
        val buttonName: String,
        @SerializedName("external_button_url")
        val buttonUrl: String,
        @SerializedName("sub_title")
        val subtitle: String,
        @SerializedName("consent_popup_no")
        val popupId: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("consent_popup_placement_code")
        val placementCode: String,
        var agreement: Int = NXPUserConsentAgreementStatus.None.value
    )
}
