/*
 * Runs Android runtime-permission requests for an Activity and sends each result to a callback
 * stored per request code. All three public request functions go through
 * preparePermissionsDataAndRequest. It answers at once from the manifest when runtime checks don't
 * apply, or from current grant states when everything is already granted. Otherwise it stores the
 * callback and NUIRequestPermissionInfo under the request code, sets permissionRequestCode, logs
 * the request, and then runs the caller's own step: a direct OS prompt, a rationale check, or the
 * confirm dialog. The host Activity must forward onRequestPermissionsResult and onActivityResult
 * here, and both accept only the latest stored code. All state lives in this singleton object, and
 * entries in its maps are added or overwritten but never removed here.
 */
package com.callalin.platform.ui.policy.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.util.NXDateUtil
import com.callalin.core.util.NXJsonUtil
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUINXLogDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * InlinedApi is suppressed because Manifest.permission constants newer than the minimum SDK, such
 * as POST_NOTIFICATIONS, are referenced; they are inlined string constants, so using them does not
 * fail at run time on older OS versions.
 */
@SuppressLint("InlinedApi")
object NUIRuntimePermission {
    /**
     * These are internal codes used only to pick a localized group name and description for a
     * permission; getPermissionGroupCode returns -1 for anything without a group, and that gives
     * empty strings.
     */
    private const val GROUP_CALENDAR = 0
    private const val GROUP_CAMERA = 1
    private const val GROUP_CONTACTS = 2
    private const val GROUP_LOCATION = 3
    private const val GROUP_MICROPHONE = 4
    private const val GROUP_PHONE = 5
    private const val GROUP_SENSORS = 6
    private const val GROUP_SMS = 7
    private const val GROUP_STORAGE = 8
    private const val GROUP_NOTIFICATIONS = 9
    private const val GROUP_ACTIVITY_RECOGNITION = 10

    /**
     * Request code of the most recent request that got past the all-granted shortcut; the two
     * result handlers return at once for any other code, and a later request overwrites it.
     */
    private var permissionRequestCode = 0

    /**
     * Permissions removed from every request when isHpePlatform is true.
     * excludeUnsupportedPermission applies this list after the Android 13 filter. Two entries are
     * written as plain strings rather than Manifest constants.
     */
    private val NOT_SUPPORTED_GPG_PERMISSION_LIST = arrayOf(
        Manifest.permission.FOREGROUND_SERVICE,
        Manifest.permission.INSTALL_PACKAGES,
        Manifest.permission.READ_PHONE_STATE,
        "android.permission.USE_CREDENTIALS",
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_SETTINGS,
        Manifest.permission.REQUEST_INSTALL_PACKAGES,
        Manifest.permission.SYSTEM_ALERT_WINDOW,
        Manifest.permission.READ_CONTACTS,
        "com.google.android.gms.permission.ACTIVITY_RECOGNITION",
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.CALL_PRIVILEGED,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.MODIFY_PHONE_STATE,
        Manifest.permission.PROCESS_OUTGOING_CALLS,
        Manifest.permission.READ_SMS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.RECEIVE_MMS,
        Manifest.permission.RECEIVE_WAP_PUSH,
        Manifest.permission.SEND_SMS,
        Manifest.permission.WRITE_APN_SETTINGS,
    )

    /**
     * Callbacks keyed by request code; an entry is put only when the caller passed a non-null
     * callback.
     */
    private val permissionResultCallbackArray = SparseArray<((Int, Array<String>, IntArray) -> Unit)>()
    /**
     * Request info keyed by request code. The stored object is the caller's own instance, so the
     * result handlers update grantResult on the same NUIPermission objects the caller holds.
     */
    private val permissionsData = HashMap<Int, NUIRequestPermissionInfo>()
    /**
     * A code is added after the user agrees in requestPermissionsInternal's dialog; nothing in
     * this object reads or removes entries.
     */
    internal val internalRequestCodes = mutableListOf<Int>()

    /**
     * 지원하지 않는 권한을 요청 목록에서 제외
     */
    private fun excludeUnsupportedPermission(activity: Activity, permissions: Array<String>): Array<String> {
        // Works on a mutable copy, so the caller's array is never changed; remove drops only the
        // first match, so a name listed twice in the input keeps one copy.
        val excludePermissions = permissions.toMutableList()
        // On API 33 and above these four names are dropped before asking the OS. Example: [CAMERA,
        // READ_EXTERNAL_STORAGE] becomes [CAMERA].
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            excludePermissions.remove(Manifest.permission.GET_TASKS)
            excludePermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            excludePermissions.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
            excludePermissions.remove(Manifest.permission.PROCESS_OUTGOING_CALLS)
        }

        // HPE 플랫폼에서 지원하지 않는 권한 제외
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
            // If every remaining name is in the list, the result is empty, and requestPermissions
            // answers from stored data instead of prompting.
            NOT_SUPPORTED_GPG_PERMISSION_LIST.forEach { excludePermissions.remove(it) }
        }
        return excludePermissions.toTypedArray()
    }

    /**
     * 권한 요청 처리
     * @param activity 현재 Activity
     * @param permissionInfo 필요한 런타임 권한 정보
     * @param requestCode 권한 요청을 구분하기 위한 requestCode값
     * @param permissionResultCallback 요청 권한에 대한 결과값 콜백
     */
    fun requestPermissions(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<String>, IntArray) -> Unit)?
    ) {
        // Plain variant: after the shared preparation it asks the OS directly, with no rationale
        // check and no dialog.
        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            val permissionArray: Array<String> = toArrayRequestPermissions(permissionInfo)
            if (permissionArray.isNotEmpty()) {
                requestPermissions(activity, permissionArray, requestCode)
            } else {
                // With nothing to ask for, the callback still fires, with empty arrays.
                permissionResultCallback?.invoke(requestCode, arrayOf(), IntArray(0))
            }
        }
    }

    /**
     * 권한요청 처리 Explanation pop-up 없음.
     * @param activity 현재 Activity
     * @param permissions 필요한 런타임 권한 정보
     * @param requestCode 권한 요청을 구분하기 위한 requestCode값
     * @param permissionResultCallback 요청 권한에 대한 결과값 콜백
     */
    fun requestPermissionsWithoutExplanation(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<String>, IntArray) -> Unit)?
    ) {
        // Wraps the raw names in a new info object so the shared preparation can fill in grant
        // states, group names and descriptions.
        val permissionInfo = NUIRequestPermissionInfo()
        permissions.forEach {
            permissionInfo.addPermission(it)
        }

        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            val permissionArray: Array<String> = toArrayRequestPermissions(permissionInfo)
            if (permissionArray.isNotEmpty()) {
                // Prompts only when some ungranted permission is being asked for the first time or
                // the OS reports that a rationale should be shown.
                if (shouldShowRequestPermissionRationale(activity, permissionArray)) {
                    requestPermissions(activity, permissionArray, requestCode)
                } else {
                    // No prompt: the callback gets the grant states read in
                    // settingPermissionsData, so still-denied permissions show as denied.
                    permissionResultCallback?.invoke(requestCode, permissionArray, toArrayRequestPermissionResults(permissionInfo))
                }
            } else {
                permissionResultCallback?.invoke(requestCode, arrayOf(), IntArray(0))
            }
        }
    }

    /**
     * 권한 설정 확인 dialog 노출 후 권한 요청 처리
     *
     * @param activity 현재 Activity
     * @param permissionInfo 필요한 런타임 권한 정보
     * @param requestCode 권한 요청을 구분하기 위한 requestCode값
     * @param permissionResultCallback 요청 권한에 대한 결과값 콜백
     */
    fun requestPermissionsInternal(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<String>, IntArray) -> Unit)?
    ) {
        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            val permissionArray: Array<String> = toArrayRequestPermissions(permissionInfo)
            // The same rationale test decides whether the confirm dialog appears at all. If it
            // doesn't appear, the caller gets the current states straight away.
            if (shouldShowRequestPermissionRationale(activity, permissionArray)) {
                showPermissionConfirmDialogInternal(activity, permissionInfo) {
                    // 반환 코드가 성공이 아니면 거부
                    if (it.errorCode != NXToyErrorCode.SUCCESS.value) {
                        permissionResultCallback?.invoke(requestCode, permissionArray, toArrayRequestPermissionResults(permissionInfo))
                    } else {
                        // internal 요청 코드 보관
                        internalRequestCodes.add(requestCode)
                        requestPermissions(activity, permissionArray, requestCode)
                    }
                }
            } else {
                permissionResultCallback?.invoke(requestCode, permissionArray, toArrayRequestPermissionResults(permissionInfo))
            }
        }
    }

    /**
     * ActivityCompat.Request 호출
     */
    internal fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
    ) {
        // 지원하지 않는 권한을 제외한 결과가 비어 있으면 요청 없이 콜백 처리
        val checkedNotSupportPermissions = excludeUnsupportedPermission(activity, permissions)
        // The OS is asked only for the filtered names, but saveRequestedPermissions records the
        // original, unfiltered array in the preference store.
        if (checkedNotSupportPermissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, checkedNotSupportPermissions, requestCode)
            NXToyCommonPreferenceController.getInstance().saveRequestedPermissions(permissions)
        } else {
            // Nothing left to ask for, so the callback and info stored for this code answer
            // instead, using the grant states read during preparation. With no stored info the
            // callback gets empty arrays; with no stored callback nothing is called.
            val callbackMethod = permissionResultCallbackArray.get(requestCode)
            val permissionInfo = permissionsData[requestCode]

            callbackMethod?.invoke(
                requestCode,
                permissionInfo?.let {
                    toArrayRequestPermissions(permissionInfo)
                } ?: arrayOf(),
                permissionInfo?.let {
                    toArrayRequestPermissionResults(permissionInfo)
                } ?: IntArray(0)
            )
        }
    }

    /**
     * onRequestPermissionsResult에서 권한 요청 결과를 받아 다시 저장 및 콜백 처리
     * @param activity 현재 Activity
     * @param requestCode 권한 요청 결과를 구분하기 위한 requestCode값
     * @param permissions 요청한 권한 배열
     * @param grantResults 요청한 권한에 대한 결과값 배열
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Ignores results for any other code, so the host can forward every permission result
        // here. Example: with permissionRequestCode 20, a result for code 5 returns at once.
        if (requestCode != this.permissionRequestCode) {
            return
        }
        val callbackMethod = permissionResultCallbackArray.get(requestCode)
        val permissionInfo = permissionsData[requestCode]

        if (permissionInfo != null) {
            val permissionMap = permissionInfo.requestPermissionsHashMap
            if (grantResults.isNotEmpty()) {
                // Results are matched to stored permissions by name. Permissions the OS did not
                // return, such as ones filtered out before asking, keep the state read during
                // preparation, and an empty grantResults changes nothing.
                for (i in grantResults.indices) {
                    permissionMap[permissions[i]]?.grantResult = grantResults[i]
                }
            }

            // The log uses the raw OS arrays, not the merged stored states.
            sendPermissionResultNXLog(permissions, grantResults)

            // The callback gets the full stored list, including filtered-out permissions with
            // their earlier states, not just what the OS returned.
            callbackMethod?.invoke(
                requestCode,
                toArrayRequestPermissions(permissionInfo),
                toArrayRequestPermissionResults(permissionInfo)
            )
        } else {
            ToyLog.e(Policy.REQUEST_PERMISSION, "$requestCode Permission permissionInfo Empty")
            // Without stored info, the raw OS arrays pass through unchanged.
            callbackMethod?.invoke(requestCode, permissions, grantResults)
        }
    }

    /**
     * onActivityResult에서 권한 요청 결과를 받아 다시 저장 및 콜백 처리
     * @param activity 현재 Activity
     * @param requestCode 권한 요청 결과를 구분하기 위한 requestCode값
     */
    fun onActivityResult(activity: Activity, requestCode: Int) {
        // Same code guard as onRequestPermissionsResult; if the code matches but no info is stored
        // for it, no callback is made.
        if (requestCode != this.permissionRequestCode) {
            return
        }
        val callbackMethod = permissionResultCallbackArray.get(requestCode)
        val permissionInfo = permissionsData[requestCode]

        permissionInfo?.let {
            val permissionMap = it.requestPermissionsHashMap
            // No result arrays come with this path, so every stored permission is read again with
            // checkSelfPermission before the callback.
            permissionMap.values.forEach { permission ->
                permission.grantResult = ContextCompat.checkSelfPermission(activity.applicationContext, permission.name)
            }

            callbackMethod?.invoke(
                requestCode,
                toArrayRequestPermissions(permissionInfo),
                toArrayRequestPermissionResults(permissionInfo)
            )
        }
    }

    /**
     * 권한 요청 전 권한 관련 데이터 세팅 및 콜백 설정 처리
     * @param activity 현재 Activity
     * @param permissionInfo 필요한 런타임 권한 정보
     * @param requestCode 권한 요청을 구분하기 위한 requestCode값
     * @param permissionResultCallback 요청 권한에 대한 결과값 콜백
     * @param actionPerformed 권한 요청 전 별도 동작 수행 처리 람다
     */
    private fun preparePermissionsDataAndRequest(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<String>, IntArray) -> Unit)?,
        actionPerformed: () -> Unit
    ) {
        /**
         * Android OS 버전 또는 App target SDK 버전이 23 미만인 경우에 실행됩니다.
         */
        if (needCheckRuntimePermission(activity).not()) {
            /**
             * 현재 권한 정보를 AndroidManifest 에 설정된 권한에 기반하여 결과 콜백으로 전달
             */
            val permissionArray: Array<String> = toArrayRequestPermissions(permissionInfo)
            // Below API 23, or with a target SDK below 23, the manifest decides: a declared
            // permission counts as GRANTED and anything else as DENIED. Nothing is stored or
            // logged on this path.
            permissionResultCallback?.invoke(
                requestCode,
                permissionArray,
                getGrantResultsFromManifest(activity, permissionArray)
            )
            return
        }

        val permissionList = permissionInfo.requestPermissionsHashMap.values
        // Refreshes grant state, group name and, when empty, description on each permission. The
        // all-granted check, the dialog text and the no-prompt callbacks all read these fields.
        settingPermissionsData(activity, permissionList)

        /**
         * 모든 권한이 승인상태임.
         */
        if (isGrantsAllPermission(permissionInfo.requestPermissionsHashMap.values)) {
            // Already granted: answered at once without touching permissionRequestCode, the maps
            // or the log. An info with no permissions also ends here, since an empty collection
            // counts as all granted.
            permissionResultCallback?.invoke(
                requestCode,
                toArrayRequestPermissions(permissionInfo),
                toArrayRequestPermissionResults(permissionInfo)
            )
            return // Finish
        }

        // Set before the callback and info are stored, so the result handlers will accept this
        // code.
        permissionRequestCode = requestCode

        permissionResultCallback?.let {
            permissionResultCallbackArray.put(requestCode, it)
        }
        permissionsData[requestCode] = permissionInfo

        // Logged for every request that reaches this point, even when the caller's step then
        // answers without prompting.
        sendPermissionRequestNXLog(permissionInfo)

        /**
         * HPE 플랫폼에서는 별도 동작 없이 바로 권한 요청
         */
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
            // On this platform the caller's own step (rationale check or dialog) is skipped and
            // the OS is asked straight away. An empty array makes no request and calls no
            // callback.
            toArrayRequestPermissions(permissionInfo).takeIf { it.isNotEmpty() }?.let {
                requestPermissions(activity, it, requestCode)
            }
            return
        }

        // Runs only after the state is stored, so if filtering empties the array, the caller's
        // requestPermissions call can still find the callback and info for this code.
        actionPerformed.invoke()
    }

    /**
     * 권한 데이터 세팅
     * @param activity 현재 Activity
     * @param permissionList 권한 리스트
     */
    private fun settingPermissionsData(activity: Activity, permissionList: Collection<NUIPermission>) {
        // Changes the NUIPermission objects in place. A caller-supplied description is kept. A
        // permission with no group gets an empty group name and, if none was supplied, an empty
        // description.
        permissionList.forEach { permission ->
            val permissionName = permission.name
            permission.grantResult = ContextCompat.checkSelfPermission(activity, permissionName)
            permission.groupName = getRequestPermissionsGroupName(activity.applicationContext, permissionName)
            if (permission.description.isNullOrEmpty()) {
                permission.description = getRequestPermissionsGroupDescription(activity.applicationContext, permissionName)
            }
        }
    }

    /**
     * 권한 설정 확인 dialog 노출 처리
     * @param activity 현재 Activity
     * @param permissions 필요한 권한 배열
     * @param listener 결과 콜백
     */
    fun showPermissionConfirmDialog(activity: Activity, permissions: Array<String>, listener: ((NXToyResult) -> Unit)) {
        // Public form that takes raw names: it builds and fills an info so the dialog has group
        // names and descriptions, but it stores nothing and requests nothing; the caller acts on
        // the listener's result.
        val permissionInfo = NUIRequestPermissionInfo()
        permissions.forEach {
            permissionInfo.addPermission(it)
        }
        settingPermissionsData(activity, permissionInfo.requestPermissionsHashMap.values)
        showPermissionConfirmDialogInternal(activity, permissionInfo, listener)
    }

    /**
     * 권한 설정 확인 dialog 노출 처리
     * @param activity 현재 Activity
     * @param permissionInfo 런타임 권한 정보
     * @param listener 결과 콜백
     */
    internal fun showPermissionConfirmDialogInternal(activity: Activity, permissionInfo: NUIRequestPermissionInfo, listener: ((NXToyResult) -> Unit)) {
        // Launched on the main dispatcher because it inflates views and shows a dialog. The
        // function returns before the dialog appears, and the listener fires later on the main
        // thread.
        CoroutineScope(Dispatchers.Main).launch {

            val permissionAlertView = activity.layoutInflater.inflate(R.layout.nui_alert_dialog_permission_confirm, null)

            // Each !! asserts that the layout has this id; a missing view throws inside the
            // coroutine.
            val agreeButton = permissionAlertView.findViewById<Button>(R.id.permissionAgreeButton)!!
            val disagreeButton = permissionAlertView.findViewById<Button>(R.id.permissionDisagreeButton)!!
            val permissionConfirmMessageTopTextView = permissionAlertView.findViewById<TextView>(R.id.permissionConfirmMessageTop)!!
            val permissionConfirmMessageTextView = permissionAlertView.findViewById<TextView>(R.id.permissionConfirmMessage)!!

            val permissionConfirmMessageBottomTextView = permissionAlertView.findViewById<TextView>(R.id.permissionConfirmMessageBottom)!!

            // A caller's title is used only when it is non-empty; otherwise the localized default
            // title is used.
            val title = permissionInfo.title.takeIf { it.isNullOrEmpty().not() } ?: activity.applicationContext.run {
                NUILocaleManager.getString(this, R.string.npres_runtime_permission_title) // nullable permissionTitle 스트링 처리를 위하여
            }

            permissionConfirmMessageTopTextView.text = title

            val permissionGroupList = permissionInfo.requestPermissionsHashMap.values
            val sb = StringBuilder()
            // The message starts with a bracketed header, so sb is never empty inside the loop and
            // each permission gets its own line. Example: CAMERA and RECORD_AUDIO give three
            // lines, the header and then one "group: description" line each; two calendar
            // permissions would show the calendar group twice.
            sb.append("[${activity.applicationContext.run {
                NUILocaleManager.getString(this, R.string.npres_runtime_permission_optional) 
            }}]")
            permissionGroupList.forEach {
                if (sb.isNotEmpty()) sb.append("\n")
                sb.append("${it.groupName}: ${it.description}")
            }
            permissionConfirmMessageTextView.text = sb.toString()
            // Keeps the current typeface family and only adds bold.
            permissionConfirmMessageTextView.setTypeface(permissionConfirmMessageTextView.typeface, Typeface.BOLD)

            permissionConfirmMessageBottomTextView.text = activity.applicationContext.run {
                NUILocaleManager.getString(this, R.string.npres_permission_confirm_optional_permission_footer)
            }

            agreeButton.text = activity.applicationContext.run {
                NUILocaleManager.getString(this, R.string.npterms_agree_btn)
            }
            disagreeButton.text = activity.applicationContext.run {
                NUILocaleManager.getString(this, R.string.npterms_disagree_btn)
            }

            // One result object is shared by the disagree button and cancel; both message
            // arguments use the same denied string.
            val result = NXToyResult(
                NXToyErrorCode.PERMISSION_DENIED.code,
                activity.applicationContext.run {
                    NUILocaleManager.getString(this, R.string.npres_runtime_permission_denied_msg)
                },
                activity.applicationContext.run {
                    NUILocaleManager.getString(this, R.string.npres_runtime_permission_denied_msg)
                }
            )

            val dialog = AlertDialog.Builder(activity)
                .setView(permissionAlertView)
                .create()

            // Touches outside the dialog can't dismiss it, but the dialog stays cancelable, so the
            // back key goes through the cancel listener below.
            dialog.setCanceledOnTouchOutside(false)

            // Ok
            agreeButton.setOnClickListener(object : NUIClickListener() {
                // The listener runs before dismiss. dismiss does not trigger the OnCancelListener,
                // so each button reports only once.
                override fun onSwallowClick(v: View) {
                    listener.invoke(NXToyResult())
                    dialog.dismiss()
                }
            })

            // Cancel
            disagreeButton.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    listener.invoke(result)
                    dialog.dismiss()
                }
            })

            // dialog onCanceled
            dialog.setOnCancelListener {
                // Cancel reports the same denied result as the disagree button.
                listener.invoke(result)
            }

            dialog.show()
        }
    }

    /**
     * 최초 요청 여부 또는 사용자가 권한 요청거부시, size > 0 검증
     * @param activity 현재 Activity
     * @param permissions 필요한 권한 배열
     * @return 해당 권한들의 확인 정보 노출 여부
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, permissions: Array<String>): Boolean {
        // Returns true as soon as one ungranted permission either has never been asked according
        // to the preference store or is flagged by the OS for a rationale. Granted permissions are
        // skipped, and an empty array gives false. Example: granted CAMERA plus never-asked
        // RECORD_AUDIO gives true.
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(activity.applicationContext, permission) != PackageManager.PERMISSION_GRANTED) {
                if (preferenceController.isFirstTimeAskingPermission(permission) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 권한 확인
     * @param permission 확인 대상 권한
     * @return 권한 존재 여부
     */
    fun checkGrantedPermission(applicationContext: Context, permission: String): Boolean {
        val permissionGranted = ContextCompat.checkSelfPermission(applicationContext, permission)
        return when (permissionGranted) {
            PackageManager.PERMISSION_GRANTED -> {
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 권한이 AndroidMenifest 선언부에 있는지 확인
     * @param activity 현재 Activity
     * @param permission 확인 대상 권한
     * @return 권한 존재 여부
     */
    fun isPermissionFromManifest(activity: Activity, permission: String): Boolean {
        // Reads the full requested-permission list from PackageManager on every call, so
        // getGrantResultsFromManifest repeats the lookup once per permission.
        val activityManifestPermissionList: ArrayList<String> = getPermissionListFromManifest(activity)
        return if (activityManifestPermissionList.isNotEmpty()) {
            activityManifestPermissionList.any { it == permission }
        } else {
            false
        }
    }

    /**
     * AndroidMenifest 선언부 권한 리스트 확인
     * @param activity 현재 Activity
     * @return AndroidMenifest 선언부에 있는 권한 리스트
     */
    private fun getPermissionListFromManifest(activity: Activity): ArrayList<String> {
        val permissionInfoList: ArrayList<String> = ArrayList()

        try {
            val packageName = activity.packageName
            val packageInfo = activity.packageManager.getPackageInfo(
                packageName, PackageManager.GET_PERMISSIONS or PackageManager.GET_PROVIDERS
            )
            // requestedPermissions is null when the manifest declares none. That case and a failed
            // lookup both give an empty list, which makes every manifest check false.
            val requestedPermissions = packageInfo.requestedPermissions ?: emptyArray()

            for (loop in 0 until requestedPermissions.size) {
                ToyLog.d(Policy.REQUEST_PERMISSION, "PERM : " + requestedPermissions[loop])
                permissionInfoList.add(requestedPermissions[loop])
            }
        } catch (e: PackageManager.NameNotFoundException) {
            ToyLog.d(Policy.REQUEST_PERMISSION, "failed getPermissionListFromManifest. exception:${e.message}")
            e.printStackTrace()
        }

        return permissionInfoList
    }

    /**
     * Version 이하인 경우 AndroidMenifest 선언부에 있는 권한 리스트 기준으로 요청 결과 반환 처리
     * @param activity 현재 Activity
     * @param permissions 현재 sdk이하일 때, manifest 기준으로 반환되는 permission 리스트
     * @return IntArray
     */
    private fun getGrantResultsFromManifest(activity: Activity, permissions: Array<String>): IntArray {
        // The output lines up by index with the input. Example: [CAMERA, SEND_SMS] with only
        // CAMERA declared gives [GRANTED, DENIED].
        val grantResults = IntArray(permissions.size)

        for (loop in permissions.indices) {
            if (isPermissionFromManifest(activity, permissions[loop])) {
                grantResults[loop] = PackageManager.PERMISSION_GRANTED
            } else {
                grantResults[loop] = PackageManager.PERMISSION_DENIED
            }
        }

        return grantResults
    }

    /**
     * Build.VERSION.SDK_INT, app의 target SDK 의 Marshmallow 이상 확인
     * @return Android OS 버전과 App target SDK 버전의 런타임 권한 대응여부
     */
    private fun needCheckRuntimePermission(context: Context): Boolean {
        val targetSdkVersion = NXPackageUtil.getTargetSdkVersion(context)
        // Runtime checks apply only when both the OS and the app's target SDK are at M (23) or
        // above. Example: an API 30 device with target SDK 22 gives false.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetSdkVersion < Build.VERSION_CODES.M)
    }

    /**
     * permission 리스트 내 모든 권한 승인되었는지 확인처리
     * @param permissionList 권한 리스트
     * @return 권한들에 대한 모든 승인 여부
     */
    private fun isGrantsAllPermission(permissionList: Collection<NUIPermission>?): Boolean {
        // A null collection counts as not granted, and an empty one as granted.
        return if (permissionList != null) {
            if (permissionList.isEmpty()) {
                true
            } else {
                permissionList.all {
                    it.grantResult == PackageManager.PERMISSION_GRANTED
                }
            }
        } else {
            false
        }
    }

    /**
     * permission 그룹 유형 코드화
     * @param permission 권한명
     * @return 코드값
     */
    private fun getPermissionGroupCode(permission: String): Int {
        // Maps each permission name to one group code. Names not listed, including custom
        // permissions, get -1, which the name and description lookups turn into empty strings.
        return when (permission) {
            // calendar
            Manifest.permission.READ_CALENDAR -> {
                GROUP_CALENDAR
            }
            Manifest.permission.WRITE_CALENDAR -> {
                GROUP_CALENDAR
            }
            // camera
            Manifest.permission.CAMERA -> {
                GROUP_CAMERA
            }
            // contact
            Manifest.permission.READ_CONTACTS -> {
                GROUP_CONTACTS
            }
            Manifest.permission.WRITE_CONTACTS -> {
                GROUP_CONTACTS
            }
            Manifest.permission.GET_ACCOUNTS -> {
                GROUP_CONTACTS
            }
            // location
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                GROUP_LOCATION
            }
            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                GROUP_LOCATION
            }
            // microphone
            Manifest.permission.RECORD_AUDIO -> {
                GROUP_MICROPHONE
            }
            // phone
            Manifest.permission.READ_PHONE_STATE -> {
                GROUP_PHONE
            }
            Manifest.permission.READ_PHONE_NUMBERS -> {
                GROUP_PHONE
            }
            Manifest.permission.CALL_PHONE -> {
                GROUP_PHONE
            }
            Manifest.permission.READ_CALL_LOG -> {
                GROUP_PHONE
            }
            Manifest.permission.WRITE_CALL_LOG -> {
                GROUP_PHONE
            }
            Manifest.permission.ADD_VOICEMAIL -> {
                GROUP_PHONE
            }
            Manifest.permission.USE_SIP -> {
                GROUP_PHONE
            }
            Manifest.permission.PROCESS_OUTGOING_CALLS -> {
                GROUP_PHONE
            }
            // sensors
            Manifest.permission.BODY_SENSORS -> {
                GROUP_SENSORS
            }
            // sms
            Manifest.permission.READ_SMS -> {
                GROUP_SMS
            }
            Manifest.permission.RECEIVE_WAP_PUSH -> {
                GROUP_SMS
            }
            Manifest.permission.RECEIVE_MMS -> {
                GROUP_SMS
            }
            Manifest.permission.RECEIVE_SMS -> {
                GROUP_SMS
            }
            Manifest.permission.SEND_SMS -> {
                GROUP_SMS
            }
            // storage
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                GROUP_STORAGE
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                GROUP_STORAGE
            }
            // notifications
            Manifest.permission.POST_NOTIFICATIONS -> {
                GROUP_NOTIFICATIONS
            }

            // activity recognition
            Manifest.permission.ACTIVITY_RECOGNITION -> {
                GROUP_ACTIVITY_RECOGNITION
            }
            else -> {
                -1
            }
        }
    }

    /**
     * permission 그룹 유형 명칭화
     * @param permission 권한명
     * @return 코드별 명칭값
     */
    private fun getRequestPermissionsGroupName(context: Context, permission: String): String {
        // Strings come from NUILocaleManager's localized context, not from the context passed in.
        val context = NUILocaleManager.localizedContext(context)
        val permissionGroupCode = getPermissionGroupCode(permission)
        return when (permissionGroupCode) {
            GROUP_CALENDAR -> {
                context.getString(R.string.npres_runtime_permission_group_calendar)
            }

            GROUP_CAMERA -> {
                context.getString(R.string.npres_runtime_permission_group_camera)
            }

            GROUP_CONTACTS -> {
                context.getString(R.string.npres_runtime_permission_group_contacts)
            }

            GROUP_LOCATION -> {
                context.getString(R.string.npres_runtime_permission_group_location)
            }

            GROUP_MICROPHONE -> {
                context.getString(R.string.npres_runtime_permission_group_microphone)
            }

            GROUP_PHONE -> {
                context.getString(R.string.npres_runtime_permission_group_phone)
            }

            GROUP_SENSORS -> {
                context.getString(R.string.npres_runtime_permission_group_sensors)
            }

            GROUP_SMS -> {
                context.getString(R.string.npres_runtime_permission_group_sms)
            }

            GROUP_STORAGE -> {
                context.getString(R.string.npres_runtime_permission_group_storage)
            }

            GROUP_NOTIFICATIONS -> {
                context.getString(R.string.npres_runtime_permission_group_notifications)
            }

            GROUP_ACTIVITY_RECOGNITION -> {
                context.getString(R.string.npres_runtime_permission_group_activity_recognition)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * permission 그룹 유형 명칭 설명화
     * @param permission 권한명
     * @return 코드별 명칭 설명값
     */
    private fun getRequestPermissionsGroupDescription(context: Context, permission: String): String {
        val context = NUILocaleManager.localizedContext(context)
        val permissionGroupCode = getPermissionGroupCode(permission)
        return when (permissionGroupCode) {
            GROUP_CALENDAR -> {
                context.getString(R.string.npres_runtime_permission_group_calendar_description)
            }

            GROUP_CAMERA -> {
                context.getString(R.string.npres_runtime_permission_group_camera_description)
            }

            GROUP_CONTACTS -> {
                context.getString(R.string.npres_runtime_permission_group_contacts_description)
            }

            GROUP_LOCATION -> {
                context.getString(R.string.npres_runtime_permission_group_location_description)
            }

            GROUP_MICROPHONE -> {
                context.getString(R.string.npres_runtime_permission_group_microphone_description)
            }

            GROUP_PHONE -> {
                context.getString(R.string.npres_runtime_permission_group_phone_description)
            }

            GROUP_SENSORS -> {
                context.getString(R.string.npres_runtime_permission_group_sensors_description)
            }

            GROUP_SMS -> {
                context.getString(R.string.npres_runtime_permission_group_sms_description)
            }

            GROUP_STORAGE -> {
                // Storage is the only group whose description depends on the exact name:
                // READ_EXTERNAL_STORAGE has its own text, and WRITE_EXTERNAL_STORAGE gets the
                // write text.
                when (permission) {
                    Manifest.permission.READ_EXTERNAL_STORAGE -> {
                        context.getString(R.string.npres_runtime_permission_group_read_storage_description)
                    }
                    else -> {
                        context.getString(R.string.npres_runtime_permission_group_write_storage_description)
                    }
                }
            }

            GROUP_NOTIFICATIONS -> {
                context.getString(R.string.npres_runtime_permission_group_notifications_description)
            }

            GROUP_ACTIVITY_RECOGNITION -> {
                context.getString(R.string.npres_runtime_permission_group_activity_recognition_description)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * 권한 요청에 대한 permissiontype=1 NXLog 전송 처리
     * @param permissionInfo 요청한 권한 정보
     */
    private fun sendPermissionRequestNXLog(permissionInfo: NUIRequestPermissionInfo) {
        // One timestamp is taken once and reused for every entry in this log.
        val currentDateFormat = NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)
        val permissionArray = toArrayRequestPermissions(permissionInfo)

        val permissionInfoArray = mutableListOf<Map<String, Any>>()

        permissionArray.forEachIndexed { index, it ->
            permissionInfoArray.add(
                mapOf(
                    "name" to permissionArray[index],
                    "time" to currentDateFormat
                )
            )
        }

        // Type "1" marks a request; the JSON holds permissiontype and a list of {name, time}
        // entries. Nothing is sent when no log delegate is set.
        val params = mapOf(
            "permissiontype" to "1",
            "permissioninfoarray" to permissionInfoArray
        )

        val permissionRequestLog = NXJsonUtil.toJsonString(params)
        NUINXLogDelegate.nxLogDelegate?.sendNXLog("TOY_AppLaunch", permissionRequestLog)
    }

    /**
     * 권한 결과에 대한 permissiontype=2 NXLog 전송 처리
     */
    private fun sendPermissionResultNXLog(permissions: Array<String>, grantResults: IntArray) {
        val permissionInfoArray = mutableListOf<Map<String, Any>>()

        permissions.forEachIndexed { index, it ->
            permissionInfoArray.add(
                mapOf(
                    "name" to permissions[index],
                    "status" to grantResults[index]
                )
            )
        }

        // Type "2" marks results, pairing each name with its raw OS status (PERMISSION_GRANTED is
        // 0, PERMISSION_DENIED is -1).
        val params = mapOf(
            "permissiontype" to "2",
            "permissioninfoarray" to permissionInfoArray
        )

        val permissionRequestLog = NXJsonUtil.toJsonString(params)
        NUINXLogDelegate.nxLogDelegate?.sendNXLog("TOY_AppLaunch", permissionRequestLog)
    }

    /**
     * 사용자 권한 동의 여부
     *
     * @param grantResults 권한 요청 결과값 배열
     *
     * @return 모든 권한이 허용된 상태면 true, 아니면 false
     */
    fun isGrantsAllPermission(grantResults: IntArray?): Boolean {
        // Overload for raw OS result arrays: null gives false, an empty array gives true, and any
        // non-GRANTED entry gives false. Example: [0, -1] returns false.
        return if (grantResults != null) {
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            true
        } else {
            false
        }
    }
}
