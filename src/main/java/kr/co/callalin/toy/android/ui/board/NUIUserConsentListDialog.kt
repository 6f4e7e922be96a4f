/*
 * Shows a list of consent items decoded from a JSON argument and lets the user change each item's
 * consent state. onCreate parses the title and item list from the arguments. createView inflates
 * the binding, and activityCreated reads both. activityCreated queries the stored state of every
 * item with buttonType 2, one at a time on an IO coroutine, and only then builds the RecyclerView
 * on the main thread. Toggles from the adapter come back through dataUserSettingListener, which
 * sends the new state to NXBoardManager and writes the returned status into the shared item
 * objects.
 */
package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.callalin.npaccount.R
import databinding.UserConsentListViewBinding
import com.google.gson.reflect.TypeToken
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.toylog.ToyLog
import agreement.AgreementStatus
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.mdev.android.view.listener.NXClickListener
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult
import kr.co.callalin.toy.android.ui.NPDialogBase
import kr.co.callalin.toy.android.ui.board.adapter.NUIUserConsentListAdapter
import kr.co.callalin.toy.android.ui.board.view.NXPDataUserSettingListener
import kr.co.callalin.toy.android.ui.common.model.NXPCommonTitleBarInfo
import util.ErrorCodeUtil
import util.GsonHelper
import util.ToastUtil
import localization.ResourceHelper

class NUIUserConsentListDialog : NPDialogBase() {

    /**
     * Gson fills this from the JSON argument. agreement is a var because the queried or updated
     * status is written back into the same objects the adapter displays.
     */
    data class UserConsentInfo(
            val buttonType: Int = 0,
            val buttonName: String = "",
            val externalLink: String = "",
            val subtitle: String = "",
            val popupId: String = "",
            val description: String = "",
            var agreement: Int = AgreementStatus.None.value,
            val placementCode: String = "",
    )

    private var binding: UserConsentListViewBinding? = null
    private lateinit var title: String
    /**
     * Set in onCreate. The same item instances go to the adapter, so changing agreement here
     * changes what a row shows once it is rebound.
     */
    private lateinit var userConsentInfoList: List<UserConsentInfo>

    companion object {
        const val KEY_USER_CONSENT_INFO = "userConsentInfo"
        const val KEY_TITLE = "title"

        var titleName: String = ""

        // The item list is passed as a raw JSON string and is parsed only in onCreate.
        fun newInstance(activity: Activity, title: String, userConsent: String): NUIUserConsentListDialog {
            return NUIUserConsentListDialog().apply {
                arguments = Bundle().apply {
                    putInt("android:theme", getToyDefaultTheme(activity))
                    putString(KEY_TITLE, title)
                    putString(KEY_USER_CONSENT_INFO, userConsent)
                }
            }
        }
    }

    override fun createView(): View? {
        val binding = DataBindingUtil.inflate<UserConsentListViewBinding>(
            LayoutInflater.from(activity),
            R.layout.nui_user_consent_list_view,
            null,
            false

        )

        this.binding = binding
        return binding?.root
    }

    override fun activityCreated() {
        // Does nothing if createView produced no binding.
        val binding = this.binding ?: return
        binding.titleBar.setInfo(
            NXPCommonTitleBarInfo(
                titleName = title,
                leftBtnType = 4,
                clickListener = object : NXClickListener() {
                    override fun onSwallowClick(v: View) {
                        dismiss()
                    }
                })
        )

        // Queries run sequentially; each getUserConsentState call suspends until its callback
        // delivers a result.
        CoroutineScope(Dispatchers.IO).launch {
            showProgressDialog()
            // 모든 API 완료 될때까지 대기
            val customUserConsentInfoList = userConsentInfoList.filter {
                // Only these items are queried; all others keep the agreement value parsed from
                // JSON.
                it.buttonType == 2
            }
            for (item in customUserConsentInfoList) {
                val result = getUserConsentState(item.placementCode)

                // 하나라도 실패하면 조회 대상 모두 Unknown 처리 후 에러 토스트 표시
                if (result.errorCode != NXToyErrorCode.SUCCESS.code) {
                    // With three items where the second query fails, the first item's real status
                    // is overwritten, so all three end up Unknown and the loop stops.
                    customUserConsentInfoList.forEach {
                        it.agreement = AgreementStatus.Unknown.value
                    }

                    showErrorToast(result.errorCode)
                    break
                }

                item.agreement = result.result.agreementStatus
            }

            dismissProgressDialog()

            // The adapter is created only after every query has finished, so rows first appear
            // with their final states. RecyclerView setup must run on the main thread.
            launch(Dispatchers.Main) {
                binding.recyclerView.let {
                    it.adapter = NUIUserConsentListAdapter(activity.applicationContext, userConsentInfoList, dataUserSettingListener)
                    it.layoutManager = LinearLayoutManager(activity.applicationContext)
                    it.setHasFixedSize(true)
                    it.addItemDecoration(
                        DividerItemDecoration(
                            activity.applicationContext,
                            DividerItemDecoration.VERTICAL
                        )
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back is ignored while a query or an update is in progress.
        if (isShowingProgressDialog)
            return
        super.onBackPressed()
    }

    private val dataUserSettingListener = object : NXPDataUserSettingListener {
        override fun openExternalLink(link: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            } catch (e: Exception)  {
                ToyLog.e("Exception occurred while openExternalLink :$e")
                e.printStackTrace()
            }
        }

        override fun setDataConsentState(placementCode: String, isAgree: Boolean, position: Int) {
            // A second toggle is dropped while an earlier request is still pending.
            if (isShowingProgressDialog)
                return

            showProgressDialog()
            NXBoardManager.getInstance().setUserConsentState(activity.applicationContext, placementCode, isAgree) { result ->
                dismissProgressDialog()

                if (result.errorCode != NXToyErrorCode.SUCCESS.code) {
                    // Rebinding the row makes it show the stored agreement again, which was left
                    // unchanged.
                    binding?.recyclerView?.adapter?.notifyItemChanged(position)
                    showErrorToast(result.errorCode)
                    return@setUserConsentState
                }

                // Several rows can share one placementCode, and each gets the returned status. The
                // tapped row is not notified here.
                userConsentInfoList.forEachIndexed { index, item ->
                    if (item.placementCode == placementCode) {
                        item.agreement = result.result.agreementStatus

                        // 같은 placementCode를 가진 다른 항목도 갱신
                        if (position != index)
                            binding?.recyclerView?.adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments.getString(KEY_TITLE, "")
        // A missing argument gives "{}". If Gson returns null, the list falls back to empty.
        val stringfiedUserConsentInfoList = arguments.getString(KEY_USER_CONSENT_INFO, "{}")
        // A parameterized TypeToken keeps the element type that List<UserConsentInfo> would lose
        // to erasure.
        val type = TypeToken.getParameterized(List::class.java, UserConsentInfo::class.java).type
        userConsentInfoList =
            GsonHelper.fromJson<List<UserConsentInfo>>(stringfiedUserConsentInfoList, type) ?: emptyList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that later callbacks skip the view through their safe calls.
        binding = null
    }

    private suspend fun getUserConsentState(placementCode: String) : NXPUserConsentStateResult {
        // Turns the callback API into a suspend call that resumes once with the result, whether it
        // succeeded or failed.
        return suspendCoroutine { continuation ->
            NXBoardManager.getInstance().getUserConsentState(activity.applicationContext, placementCode) {
                continuation.resume(it)
            }
        }
    }

    private fun showErrorToast(errorCode: Int){
        // Network errors get the check-network message; any other failure gets the generic
        // request-failed text.
        val message = if (ErrorCodeUtil.isNetworkError(errorCode)) {
            ResourceHelper.forContext(activity.applicationContext).getString(R.string.npres_check_network)
        } else {
            ResourceHelper.forContext(activity.applicationContext).getString(R.string.npres_request_failed)
        }
        ToastUtil.show(activity, message, Toast.LENGTH_LONG)
    }
}
