/*
 * Shows a settings dialog with switches for ad push, night ad push, phone-number collection and
 * e-mail collection, plus an exact-alarm row on Android 12 and later, and sends each switch change
 * to the server as a policy update. Once the view exists, activityCreated loads the push policies,
 * and then displayedAdInformationPolicies loads the policy list, builds adInformationItems and has
 * sortList hand them to the adapter. Taps come back through onClickItem, which flips the item
 * first and then calls the handler for its view order. Each handler either saves the change
 * through policyManagerDelegate or flips the item back and redraws its row. A progress overlay
 * covers requests that are still running, and both delegates must be set before activityCreated
 * runs.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registers itself as the adapter's item click listener, so every switch toggle in the list is
 * routed to onClickItem.
 */
class NUIAdInformationDialog :
    NUIDialogBase(),
    NUIProgressView<NUIProgressBar>,
    NUIAdInformationListAdapter.ItemClickListener {

    companion object {
        const val TAG = "NUIAdInformationDialog"
        /**
         * Bundle key under which newInstance stores the menu option and from which createView
         * reads it back.
         */
        const val KEY_OPTIONS = "nxp_push_option"

        /**
         * Builds the dialog with its arguments already filled in: the default theme for the
         * activity and the option that supplies the title and row labels. createView reads these
         * arguments, so the dialog should be created through this method.
         */
        fun newInstance(activity: Activity, option: NUIPushMenuOption): NUIAdInformationDialog {
            return NUIAdInformationDialog().apply {
                val bundle = Bundle()
                bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                bundle.putParcelable(KEY_OPTIONS, option)
                arguments = bundle
            }
        }
    }

    /**
     * Labels are resolved once in createView. Each row label falls back to a localized default
     * string when the option's label is null or blank.
     */
    private var title: String = ""
    private var adPushTitle: String = ""
    private var nightPushTitle: String = ""
    private var phoneNumberCollectionTitle: String = ""
    private var emailCollectionTitle: String = ""

    /**
     * Each of these is filled only when the server policy list has an entry of the matching type.
     * The phone-number and e-mail rows are added only together with their policy, so those two
     * fields are set whenever their rows can be tapped.
     */
    private var adPushPolicy: NXPPolicy? = null
    private var nightPushPolicy: NXPPolicy? = null
    private var phoneNumberPolicy: NXPPolicy? = null
    private var emailPolicy: NXPPolicy? = null
    /**
     * Push enable flags loaded in activityCreated. The ad and night handlers edit this object in
     * place and then send the whole object back through setPushPolicy.
     */
    private var pushPolicies: NUIPushPolicies? = null
    /**
     * Row data that the adapter is built over and that sortList assigns as its itemList. Changes
     * made here show on screen once the adapter is notified.
     */
    private val adInformationItems = mutableListOf<NUIAdInformationItem>()

    /**
     * Both delegates are lateinit and must be assigned by the caller before activityCreated or any
     * tap. Reading one while it is unassigned throws.
     */
    lateinit var termsManagerDelegate: TermsManagerDelegate
    lateinit var policyManagerDelegate: PolicyManagerDelegate

    /**
     * Read only by makeFormattedMessage to choose the company name shown in result messages.
     */
    var currentAuthenticationEnvironment: NXPAuthenticationEnvironment? = null
    /**
     * Called from onBackPressed when the dialog closes without a progress request running.
     */
    var resultListener: ((result: NUIError) -> Unit)? = null

    /**
     * Created lazily so that it wraps the same list that displayedAdInformationPolicies fills
     * later.
     */
    private val adInformationListAdapter by lazy {
        NUIAdInformationListAdapter(adInformationItems, this)
    }

    /**
     * Inflated from the hosting activity with no parent. The same binding is reused every time it
     * is accessed.
     */
    private val binding by lazy {
        NuiSimpleRecyclerViewBinding.bind(
            View.inflate(activity, R.layout.nui_simple_recycler_view, null)
        )
    }

    /**
     * Overlay that fills the whole root. It starts hidden, and createView adds it after the list
     * so that it draws on top of the rows.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    @Suppress("DEPRECATION")
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Any label that is missing here falls back to a default on the lines below.
        val option = arguments.getParcelable<NUIPushMenuOption>(KEY_OPTIONS)

        title = option?.title ?: ""
        // takeIf keeps a label only when it is not blank. For example, a pushLabelName of " "
        // falls back to the localized default title.
        adPushTitle = option?.pushLabelName.takeIf { !it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_receive_on_off_setting_title)
        nightPushTitle = option?.nightPushLabelName.takeIf { !it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_night_push_receive_on_off_setting_title)
        phoneNumberCollectionTitle = option?.smsLabelName.takeIf { !it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_collect_on_off_setting_title)
        emailCollectionTitle = option?.emailLabelName.takeIf { !it.isNullOrBlank() } ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_receive_on_off_setting_title)

        binding.topContainer.run {
            // The non-null assertions require the top container layout to contain these ids.
            findViewById<TextView>(R.id.title)!!.text = title

            // INVISIBLE hides the back button but keeps its space, so the title does not shift.
            findViewById<ImageButton>(R.id.backBtn)!!.visibility = View.INVISIBLE

            // Close goes through onBackPressed, so it is ignored while progress shows and it
            // reports the result listener like a back press.
            findViewById<View>(R.id.closeBtn)!!.setOnSwallowClickListener {
                onBackPressed()
            }
        }

        binding.simpleListView.apply {
            layoutManager = LinearLayoutManager(applicationContext).also {
                it.orientation = RecyclerView.VERTICAL
            }
            adapter = adInformationListAdapter
        }
        (binding.root as ViewGroup).addView(progressView)
        // The returned root now holds both the list and the progress overlay.
        return binding.root
    }

    /**
     * Runs the first of two chained requests. The policy list is fetched only after the push
     * policies arrive, because the ad and night rows take their state from pushPolicies.
     */
    override fun activityCreated() {
        showProgress()
        NUIPush
            .getInstance()
            .getPolicy(activity) { error, policies ->
                hideProgress()
                // A null error or a success code continues. Any other code shows an alert, and
                // confirming or cancelling that alert closes this dialog.
                if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                    val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_request_failed)
                    showAlertDialog(message, onClickListener = {
                        onBackPressed()
                    })
                    return@getPolicy
                }
                pushPolicies = policies
                // Needs pushPolicies set first. Without it, both push rows would show as off.
                displayedAdInformationPolicies()
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Checked again on every resume because exact-alarm access can change in system settings
        // while the app is in the background. canScheduleExactAlarms exists only from Android 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager: AlarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // view order 5: exact alarm item
            val index = adInformationListAdapter.itemList.indexOfFirst { it.adInformationViewOrder == 5 }
            // indexOfFirst returns -1 when the row is missing, as in the empty-list case. After
            // sorting, the ad push row, with view order 1, is always first, so the alarm row is
            // never at index 0.
            if (index > 0) {
                adInformationListAdapter.itemList[index].isChecked = alarmManager.canScheduleExactAlarms()
                adInformationListAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * While progress shows, back presses do nothing. Otherwise the listener receives an NUIError
     * with code 0 and empty strings before the dialog is dismissed.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }
        resultListener?.invoke(NUIError(0, "", ""))
        super.onBackPressed()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun displayedAdInformationPolicies() {
        // Copies the property into a local so the null check holds for the rest of the method,
        // including inside the callback.
        val activity = activity
        if (activity == null) {
            ToyLog.dd("In displayedAdInformationPolicies, activity is null")
            return
        }
        showProgress()
        policyManagerDelegate.getPolicyListV2(
            activity.applicationContext
        ) { error, policyList ->
            hideProgress()
            // Unlike the push policy callback, this one reads error without a null check, so the
            // delegate must always pass an error object.
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(error.message, onClickListener = {
                    onBackPressed()
                })
                return@getPolicyListV2
            }

            // policy status: 1 = on, 2 = off
            if (policyList.isEmpty()) {
                // With no policies, only the ad push row is shown. Its state comes from the push
                // flags, where a null pushPolicies or adPolicy counts as off. No alarm row is
                // added and sortList is skipped.
                ToyLog.dd("policyList is empty. policyList:$policyList")
                adInformationItems.add(
                    NUIAdInformationItem(
                        1,
                        adPushTitle,
                        "",
                        checkPolicyStatus(
                            when (pushPolicies?.adPolicy?.enable) {
                                true -> 1
                                else -> 2
                            }
                        )
                    )
                )
                // This is enough because the adapter was built over adInformationItems.
                adInformationListAdapter.notifyDataSetChanged()
                return@getPolicyListV2
            }

            // policy type: 1 = phone number, 2 = e-mail, 4 = ad push, 5 = night ad push
            for (policy in policyList) {
                // Types other than 1, 2, 4 and 5 are ignored. A repeated type adds another row,
                // and the later policy replaces the stored field.
                when (policy.type) {
                    1 -> {
                        phoneNumberPolicy = policy
                        adInformationItems.add(
                            NUIAdInformationItem(
                                3,
                                phoneNumberCollectionTitle,
                                "",
                                checkPolicyStatus(policy.status)
                            )
                        )
                    }
                    2 -> {
                        emailPolicy = policy
                        adInformationItems.add(
                            NUIAdInformationItem(
                                4,
                                emailCollectionTitle,
                                "",
                                checkPolicyStatus(policy.status)
                            )
                        )
                    }
                    4 -> {
                        adPushPolicy = policy
                        // The server status of the ad policy is replaced by the push flag. For
                        // example, enable true gives status 1, so the row starts checked.
                        adPushPolicy?.status = when (pushPolicies?.adPolicy?.enable) {
                            true -> 1
                            else -> 2
                        }
                        adInformationItems.add(
                            NUIAdInformationItem(
                                1,
                                adPushTitle,
                                "",
                                checkPolicyStatus(
                                    adPushPolicy?.status ?: 2
                                )
                            )
                        )
                    }

                    5 -> {
                        nightPushPolicy = policy
                        // Like the ad push row, the night status is taken from the night push
                        // flag. A null flag gives status 2, so the row starts unchecked.
                        nightPushPolicy?.let {
                            it.status = when (pushPolicies?.nightPolicy?.enable) {
                                true -> 1
                                else -> 2
                            }
                            val onOffState = checkPolicyStatus(
                                it.status
                            )
                            adInformationItems.add(
                                NUIAdInformationItem(
                                    2,
                                    nightPushTitle,
                                    "",
                                    onOffState
                                )
                            )
                        }
                    }
                }
            }
            // adPushPolicy가 adInformationItems에 없을 경우 Ad Push 정책 표시
            if (adPushPolicy == null) {
                // Adds the ad push row when the list has no type 4 entry. adPushPolicy then stays
                // null, so taps on this row skip the terms agreement step.
                adInformationItems.add(
                    NUIAdInformationItem(
                        1,
                        adPushTitle,
                        "",
                        checkPolicyStatus(
                            when (pushPolicies?.adPolicy?.enable) {
                                true -> 1
                                else -> 2
                            }
                        )
                    )
                )
            }

            // Only an explicit false disables the night row. A null flag leaves the row enabled.
            if (pushPolicies?.adPolicy?.enable == false) {
                setEnabledNightPushPolicy(enable = false)
            }

            // The alarm row is added only on Android 12 and later. Its checked state reflects
            // whether exact alarms may be scheduled right now.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val alarmManager: AlarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                adInformationItems.add(
                    NUIAdInformationItem(
                        5,
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_exact_alarm_msg),
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_exact_alarm_permission_desc),
                        alarmManager.canScheduleExactAlarms()
                    )
                )
            }
            // Sorting by view order fixes the row order as ad, night, phone, e-mail, alarm,
            // whatever order the server used.
            sortList()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun sortList() {
        adInformationListAdapter.apply {
            val adInformationItems = this@NUIAdInformationDialog.adInformationItems
            if (adInformationItems.size > 1) {
                // sortBy is stable, so rows with the same view order keep the order they were
                // added in.
                adInformationItems.sortBy { adInformationItem -> adInformationItem.adInformationViewOrder }
            }
            // The adapter receives the same list instance that the handlers use with indexOf.
            itemList = adInformationItems
        }
        binding.simpleListView.adapter?.notifyDataSetChanged()
    }

    /**
     * Called after onClickItem has already flipped the item, so adInformationItem.isChecked is the
     * requested new state.
     */
    private fun onClickAdPushButton(adInformationItem: NUIAdInformationItem) {
        adPushPolicy?.let {
            val originList = loginTermsList()
            // When the ad policy's terms are not agreed, those terms are marked as agreed in the
            // login terms and sent without waiting for the result. This happens even if the push
            // update below later fails.
            if (policyManagerDelegate.getPolicyStatus(originList, it) != 1) {
                val newList = changeTermsAgreementStatus(originList, it.termsList)
                // the result is ignored
                termsManagerDelegate.agreeTermsWithoutUpdateToyToken(
                    applicationContext,
                    newList,
                    null
                )
            }
        }
        // Snapshot used for rollback. It is restored on failure by parsing it with NXPJsonUtil, so
        // this relies on toString producing JSON.
        val prevPushPoliciesJsonStr = pushPolicies.toString()
        // Without an ad policy nothing is sent. The item is flipped back and its row redrawn, so
        // the switch returns to its earlier state.
        if (pushPolicies?.adPolicy == null) {
            ToyLog.d(Push.PUSH, "Ad push policy is null")
            val position = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = adInformationItem.isChecked.not()
            adInformationListAdapter.notifyItemChanged(position, adInformationItem)
            return
        }
        showProgress()
        // Writes the requested state into the shared object before sending it.
        pushPolicies?.setEnableAdPolicy(adInformationItem.isChecked)
        policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error ->
            hideProgress()
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                // Restores the whole push policy object from the snapshot, so no edit from this
                // attempt survives the failure.
                pushPolicies = NXPJsonUtil.fromObject(prevPushPoliciesJsonStr, NUIPushPolicies::class.java)
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                val position = adInformationItems.indexOf(adInformationItem)
                // Undoes the flip made in onClickItem so the row matches the restored policy.
                adInformationItem.isChecked = adInformationItem.isChecked.not()
                adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                return@setPushPolicy
            }
            val policy = pushPolicies?.adPolicy
            // After a successful save, the night row follows the ad push state. Turning ad push
            // off unchecks and disables the night row locally, but no night policy request is
            // sent.
            setEnabledNightPushPolicy(policy?.enable == true)
            adPushPolicy?.status = if (policy?.enable == true) 1 else 2
            val messageResourceId = if (policy?.enable == true) R.string.npres_push_receive_on else R.string.npres_push_receive_off
            // The message is filled with the company name and today's date by
            // makeFormattedMessage.
            val message = makeFormattedMessage(messageResourceId)
            showAlertDialog(message)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setEnabledNightPushPolicy(enable: Boolean) {
        for (adInformationItem in adInformationItems) {
            if (adInformationItem.adInformationViewOrder == 2) {
                adInformationItem.isEnabled = enable
                if (!enable) {
                    adInformationItem.isChecked = false
                }
                // Looks up the adapter's position for the same row so that only that row is
                // redrawn.
                val position = adInformationListAdapter.itemList.indexOfFirst { it.adInformationViewOrder == adInformationItem.adInformationViewOrder }
                adInformationListAdapter.itemList[position] = adInformationItem
                adInformationListAdapter.notifyItemChanged(position)
                break
            }
        }
    }

    /**
     * Same order of steps as the ad push handler: terms agreement first, then the push policy
     * update.
     */
    private fun onClickNightPushButton(adInformationItem: NUIAdInformationItem) {
        nightPushPolicy?.let {
            val originList = loginTermsList()
            if (policyManagerDelegate.getPolicyStatus(originList, it) != 1) {
                val newList = changeTermsAgreementStatus(originList, it.termsList)
                // the result is ignored
                termsManagerDelegate.agreeTermsWithoutUpdateToyToken(
                    applicationContext,
                    newList,
                    null
                )
            }
        }
        val policy = pushPolicies?.nightPolicy
        if (policy == null) {
            ToyLog.d(Push.PUSH, "Night push Policy is null")
            val position = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = adInformationItem.isChecked.not()
            adInformationListAdapter.notifyItemChanged(position, adInformationItem)
            return
        }
        // prevEnable is kept so only this flag needs restoring on failure. The flag is toggled
        // here before setEnableNightPolicy writes the item state.
        val prevEnable = policy.enable
        policy.enable = !prevEnable
        showProgress()
        pushPolicies?.setEnableNightPolicy(adInformationItem.isChecked)
        policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error ->
            hideProgress()
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                // Only the night enable flag is rolled back, unlike the ad handler, which restores
                // the whole object.
                pushPolicies?.nightPolicy?.enable = prevEnable
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                val position = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = adInformationItem.isChecked.not()
                adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                return@setPushPolicy
            }
            // On success, the stored policy status becomes 1 or 2 to match the flag, so the next
            // tap sees the new state.
            nightPushPolicy?.status = when (policy.enable) {
                false -> 2
                else -> 1
            }
            val messageResourceId = if (policy.enable) R.string.npres_night_push_receive_on else R.string.npres_night_push_receive_off
            val message = makeFormattedMessage(messageResourceId)
            showAlertDialog(message)
        }
    }

    /**
     * Order of checks: platform support, then terms status, then phone permission, then reading
     * the number. Each failed step flips the item back.
     */
    private fun onClickSmsButton(adInformationItem: NUIAdInformationItem) {
        if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform")
            showToastWithPolicyEnabledError(NUILocaleManager.localizedContext(activity).getString(R.string.npres_runtime_permission_not_supported_env))
            val position = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = adInformationItem.isChecked.not()
            adInformationListAdapter.notifyItemChanged(position, adInformationItem)
            return
        }
        // Shared completion for the put and delete requests. On success, the status sent back
        // becomes the stored status, and for example status 1 shows the "collect on" message.
        val policyArrayListener: (NUIError, Int, Int, Int) -> Unit = { error, status, _, _ ->
            hideProgress()
            ToyLog.dd("validate policy result : $error")
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                val position = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = adInformationItem.isChecked.not()
                adInformationListAdapter.notifyItemChanged(position, adInformationItem)
            } else {
                phoneNumberPolicy?.status = status
                val messageResourceId = if (status == 1) R.string.npres_phone_collect_on else R.string.npres_phone_collect_off
                val message = makeFormattedMessage(messageResourceId)
                showAlertDialog(message)
            }
        }
        val originList = loginTermsList()
        // The non-null assertion holds because the phone row is only added together with a type 1
        // policy.
        val policyStatus = policyManagerDelegate.getPolicyStatus(originList, phoneNumberPolicy!!)
        // The permission to check depends on the OS version: READ_PHONE_STATE up to Android 10 and
        // READ_PHONE_NUMBERS after it.
        val isNumberFetchEnabled = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE)
        else NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS)

        // Receives the phone number read after the permission request
        val getPhoneNumberListener: (NUIError, String) -> Unit = { phoneNumberError, phoneNumber ->
            hideProgress()
            if (phoneNumberError.code != NXToyErrorCode.SUCCESS.code) {
                // When reading the number fails, the row is reverted and the stored phone-number
                // flag for the current session user is set to false.
                showToastWithPolicyEnabledError(NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg))
                val position = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = adInformationItem.isChecked.not()
                adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().session.userId, false)
            } else {
                // Status 1 means collection is on, so the tap turns it off with a delete. Any
                // other status is turned on with a put. Progress shows after the request starts,
                // and policyArrayListener hides it.
                if (phoneNumberPolicy != null && phoneNumberPolicy!!.status == 1) {
                    policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, policyArrayListener)
                } else {
                    policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, policyArrayListener)
                }
                showProgress()
            }
        }
        // A failed permission result goes to the number listener's failure path with an empty
        // number. A null or successful result fetches the number.
        val permissionConfirmListener: (NUIError?) -> Unit = { error ->
            if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                getPhoneNumberListener(error, "")
            } else {
                showProgress()
                policyManagerDelegate.getPhoneNumberAfterGrantPermission(activity, getPhoneNumberListener)
            }
        }

        // policy status: 0 = terms not in use, 2 = terms not agreed
        when (policyStatus) {
            // Status 0 means the policy's terms are not in use, so the change is refused and the
            // row reverted.
            0 -> {
                showToastWithPolicyEnabledError(NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg))
                val position = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = adInformationItem.isChecked.not()
                adInformationListAdapter.notifyItemChanged(position, adInformationItem)
            }
            2 -> {
                // If another request is still running, this tap is undone instead of starting a
                // second terms dialog on top of it.
                if (isShowingProgress()) {
                    val position = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = adInformationItem.isChecked.not()
                    adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                    return
                }

                showProgress()

                // The policy's terms are taken from the login terms and stored on the policy
                // before the agreement dialog shows them.
                val policyTermsList = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(originList, phoneNumberPolicy)

                phoneNumberPolicy?.termsList = policyTermsList
                termsManagerDelegate.showTermsAgreementFromPolicyDialog(activity, phoneNumberPolicy?.termsList, originList) { error ->
                    hideProgress()
                    // FAILED_GET_PHONE_NUMBER gets a toast, while any other failure gets the
                    // generic error alert. Both revert the row.
                    if (error.code == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code) {
                        showToastWithPolicyEnabledError(NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg))
                        val position = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = adInformationItem.isChecked.not()
                        adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                    } else if (error.code != NXToyErrorCode.SUCCESS.code) {
                        showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                        val position = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = adInformationItem.isChecked.not()
                        adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                    } else {
                        // After the terms are agreed, the permission notice always shows next, and
                        // its listener then reads the number.
                        policyManagerDelegate.showPermissionNoticeDialog(activity, permissionConfirmListener)
                    }
                }
            }
            else -> {
                // This branch covers status 1 and any other value except 0 and 2. If the
                // permission is missing, the notice dialog starts the permission and fetch flow
                // and no progress is shown here.
                if (!isNumberFetchEnabled) {
                    policyManagerDelegate.showPermissionNoticeDialog(activity, permissionConfirmListener)
                    return
                }
                val phoneNumber = NXPTelephonyUtil.getPhoneNumber(applicationContext)
                // An empty number is treated as unavailable, so nothing is sent and the row is
                // reverted.
                if (phoneNumber.isEmpty()) {
                    showToastWithPolicyEnabledError(NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg))
                    val position = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = adInformationItem.isChecked.not()
                    adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                } else {
                    showProgress()
                    if (phoneNumberPolicy != null && phoneNumberPolicy!!.status == 1) {
                        policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, policyArrayListener)
                    } else {
                        policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, policyArrayListener)
                    }
                }
            }
        }
    }

    /**
     * Turning e-mail off (status 1) sends a delete right away, with no terms check or e-mail
     * presence check. The id sent may be an empty string.
     */
    private fun onClickEmailButton(adInformationItem: NUIAdInformationItem) {
        val session = NXToySessionManager.getInstance().session
        val emailId = session?.emailId ?: ""
        val policyArrayListener: (NUIError, Int, Int, Int) -> Unit = { error, status, _, _ ->
            hideProgress()
            ToyLog.dd("validate policy result : $error")
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                val position = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = adInformationItem.isChecked.not()
                adInformationListAdapter.notifyItemChanged(position, adInformationItem)
            } else {
                emailPolicy?.status = status
                val messageResourceId = if (status == 1) R.string.npres_email_receive_on else R.string.npres_email_receive_off
                val message = makeFormattedMessage(messageResourceId)
                showAlertDialog(message)
            }
        }
        if (emailPolicy != null && emailPolicy!!.status == 1) {
            showProgress()
            policyManagerDelegate.deleteEmailPolicy(emailId, policyArrayListener)
            return
        }
        val originList = loginTermsList()
        // The non-null assertion holds because the e-mail row is only added together with a type 2
        // policy.
        val policyStatus = policyManagerDelegate.getPolicyStatus(originList, emailPolicy!!)
        // Only status 0 is handled here. Status 2 and other values go on to the e-mail check
        // first, so a missing e-mail stops the flow before any terms dialog.
        when (policyStatus) {
            0 -> {
                showToastWithPolicyEnabledError(
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_policy_terms_not_using_msg)
                )
                val position = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = adInformationItem.isChecked.not()
                adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                return
            }
        }
        // Without an e-mail on the session there is nothing to collect, so the switch returns to
        // off.
        if (emailId.isEmpty()) {
            ToyLog.dd("No email to collect.")
            showToastWithPolicyEnabledError(
                NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_email_can_not_activated_reception)
            )
            val position = adInformationItems.indexOf(adInformationItem)
            adInformationItem.isChecked = adInformationItem.isChecked.not()
            adInformationListAdapter.notifyItemChanged(position, adInformationItem)
            return
        }
        when (policyStatus) {

            // Status 2 means the terms are not agreed. The agreement dialog must succeed before
            // putEmailPolicy is sent.
            2 -> {
                if (isShowingProgress()) {
                    val position = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = adInformationItem.isChecked.not()
                    adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                    return
                }
                showProgress()

                val policyTermsList = policyManagerDelegate
                    .getPolicyTermsListFromLoginTermsList(originList, emailPolicy)

                emailPolicy?.termsList = policyTermsList
                termsManagerDelegate.showTermsAgreementFromPolicyDialog(activity, emailPolicy?.termsList, originList) { result ->
                    hideProgress()
                    if (result.code != NXToyErrorCode.SUCCESS.code) {
                        showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                        val position = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = adInformationItem.isChecked.not()
                        adInformationListAdapter.notifyItemChanged(position, adInformationItem)
                    } else {
                        // Progress shows after the request starts. policyArrayListener hides it
                        // when the result arrives.
                        policyManagerDelegate.putEmailPolicy(emailId, policyArrayListener)
                        showProgress()
                    }
                }
            }
            else -> {
                // Any other status, such as 1, sends the put directly.
                showProgress()
                policyManagerDelegate.putEmailPolicy(emailId, policyArrayListener)
            }
        }
    }

    /**
     * Returns an empty list when there is no session, so callers always get a list.
     */
    private fun loginTermsList(): List<NXToyTerm> {
        return NXToySessionManager.getInstance().session.let { session ->
            if (session != null) session.loginTermsList else emptyList()
        }
    }

    /**
     * Changes terms inside the given list in place: each original term whose termID also appears
     * in the policy list gets isAgree = 1, and the others stay as they are. For example, original
     * ids 10, 11 and 12 with policy id 11 mark only 11. A null original list gives an empty list.
     */
    private fun changeTermsAgreementStatus(
        originalTermsList: List<NXToyTerm>?,
        policyTermsList: List<NXToyTerm>?
    ): List<NXToyTerm> {
        val termsMap = buildMap {
            policyTermsList?.forEach {
                put(it.termID, it)
            }
        }

        originalTermsList?.forEach {
            if (termsMap.containsKey(it.termID)) {
                it.isAgree = 1
            }
        }
        return originalTermsList ?: emptyList()
    }

    /**
     * Builds a result message from a localized template, with the company name as the first
     * argument and today's date in yyyy.MM.dd as the second.
     */
    private fun makeFormattedMessage(stringResourcesId: Int): String {
        val localizedContext = NUILocaleManager.localizedContext(activity)
        val message = localizedContext.getString(stringResourcesId)
        val dateFormat = "yyyy.MM.dd"
        val currentDate = NXPDateUtil.getCurrentTimeFormat(dateFormat)
        // One authentication environment uses a fixed name. All others use the configured company
        // name.
        var companyName =
            if (NXPAuthenticationEnvironment.GAMANIA == currentAuthenticationEnvironment) {
                "Gamania"
            }
            // Localized default company name
            else {
                // The localized default is passed as the fallback argument, and the non-null
                // assertion requires the config manager to return a name.
                NXPApplicationConfigManager.getInstance().getCompanyName(
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_default_company_name)
                )!!
            }
        return NXStringUtil.formatString(message, companyName, currentDate)
    }

    /**
     * Only 1 counts as on. The values 0, 2 and any other value give false.
     */
    private fun checkPolicyStatus(status: Int): Boolean {
        return when (status) {
            1 -> true
            else -> false
        }
    }

    /**
     * Null or empty messages are dropped silently, so no empty toast is shown.
     */
    private fun showToastWithPolicyEnabledError(errorMessage: String?) {
        if (errorMessage.isNullOrEmpty()) {
            return
        }
        NUIToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT)
    }

    private fun showAlertDialog(
        resultMsg: String,
        onClickListener: View.OnClickListener? = null,
        onCancelListener: DialogInterface.OnCancelListener? = null,
    ) {
        // Does nothing once the dialog is detached from its activity. Otherwise the alert is shown
        // on the main dispatcher, so callbacks on any thread can call this.
        val activity = this@NUIAdInformationDialog.activity ?: return
        CoroutineScope(Dispatchers.Main).launch {
            NUIAlertDialog(activity).apply {
                setMessage(resultMsg)
                setPositiveButton(
                    NUILocaleManager.localizedContext(activity).getString(R.string.confirm)
                ) { v ->
                    onClickListener?.onClick(v)
                }
                // Cancelling with no cancel listener runs the click listener with a null view, so
                // dismissing acts like confirming. For example, failure alerts that close this
                // dialog also close it when cancelled.
                setOnCancelListener { dialog ->
                    if (null != onCancelListener) {
                        onCancelListener.onCancel(dialog)
                    } else {
                        onClickListener?.onClick(null)
                    }
                }
                show()
            }
        }
    }

    /**
     * Drops callbacks where the switch already matches the item, such as a redraw after a revert,
     * except for the alarm row, which always goes on.
     */
    override fun onClickItem(view: CompoundButton?, adInformationItem: NUIAdInformationItem) {
        // view order: 1 = ad push, 2 = night ad push, 3 = phone number, 4 = e-mail, 5 = exact alarm
        if (adInformationItem.adInformationViewOrder != 5) {
            if (view != null && view.isChecked == adInformationItem.isChecked) {
                return
            }
        }

        // The switch is disabled so a quick second tap cannot start another request.
        view?.isEnabled = false
        // The item is flipped before dispatch, so each handler sees the requested state and flips
        // it back on failure.
        adInformationItem.isChecked = adInformationItem.isChecked.not()
        // View order 5 and unknown orders only flip the flag. The alarm row's real state is set
        // again in onResume.
        when (adInformationItem.adInformationViewOrder) {
            1 -> {
                onClickAdPushButton(adInformationItem)
            }

            2 -> {
                onClickNightPushButton(adInformationItem)
            }

            3 -> {
                onClickSmsButton(adInformationItem)
            }

            4 -> {
                onClickEmailButton(adInformationItem)
            }

            else -> {}
        }
        CoroutineScope(Dispatchers.Main).launch {
            // Re-enables the switch after 600 ms, whether or not the started request has finished.
            delay(600)
            view?.isEnabled = true
        }
    }
}
