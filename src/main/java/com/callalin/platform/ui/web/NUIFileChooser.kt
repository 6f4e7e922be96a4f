/*
 * Lets the user pick a file or capture a photo or video, then returns one URI string, or null, to
 * NUIFileChooserListener. It first requests camera permission, plus external storage write
 * permission on API 28 and lower. After they are granted it opens a system chooser that wraps an
 * ACTION_GET_CONTENT picker for the accepted MIME type, with camera capture intents offered
 * alongside. For photos a MediaStore row is inserted beforehand and passed as EXTRA_OUTPUT.
 * registerActivityResultCallback returns that row's URI when the result carries no data, and
 * deletes the row when something else is picked or the chooser is cancelled. appContext is kept in
 * the object so deletePhotoFile can reach the ContentResolver after the chooser returns.
 */
package com.callalin.platform.ui.web

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import java.util.Date

/**
 * Nexon Unified Interface SDK File Chooser
 *
 * File Chooser 동작에 대한 기능 제공
 */
internal object NUIFileChooser {

    private const val REQUEST_FILECHOOSER_EX = 10011

    /**
     * Shared across calls and set only when a photo row is created; while it is null,
     * deletePhotoFile does nothing.
     */
    private var appContext: Context? = null

    fun show(
        activity: Activity,
        requestPermissionTitle: String?,
        acceptType: String?,
        fileChooserListener: NUIFileChooserListener?
    ) {
        // The camera is always requested. The storage permission is added only on API 28 and
        // lower.
        val requestPermissionInfo = NUIRequestPermissionInfo().apply {
            title = requestPermissionTitle
            addPermission(
                Manifest.permission.CAMERA,
                NUILocaleManager.getString(
                    activity.applicationContext,
                    R.string.npres_runtime_permission_group_camera_description_2
                )
            )

            /**
             * 외부 저장소 쓰기 권한 요청(api 28 이하)
             */
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                addPermission(
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    description = NUILocaleManager.getString(
                        activity.applicationContext,
                        R.string.npres_runtime_permission_group_read_storage_description_2
                    )
                )
            }
        }

        // Everything after this point runs only once the permission result arrives.
        NUIRuntimePermission.requestPermissionsInternal(
            activity, requestPermissionInfo, NUIPermissionRequestCodes.REQUEST_PERMISSIONS_FILE_CHOOSER.code
        ) { _, _, grantResults ->
            fun getRuntimePermissionMessage(): String {
                val message = NUILocaleManager.getString(
                    activity,
                    R.string.npres_runtime_permission_short_message_after_deny
                )
                // When NXPGooglePlayGamesUtil.isHpePlatform is true, the not-supported-environment
                // message replaces the deny message.
                return if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
                    NUILocaleManager.getString(
                        activity,
                        R.string.npres_runtime_permission_not_supported_env
                    )
                } else {
                    message
                }
            }

            // Each early exit still reports null, so the listener is not left waiting.
            if (activity.isFinishing) {
                // Activity가 종료된 상태면 결과 없이 종료한다.
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            // An empty grantResults array, which can occur when the request is interrupted, is
            // treated as a cancel.
            if (grantResults.isEmpty()) {
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            // 권한 처리에 대한 콜백이므로 grantResults 전체를 검사한다.
            if (!NUIRuntimePermission.isGrantsAllPermission(grantResults)) {
                NXToastUtil.show(activity, getRuntimePermissionMessage())
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            ToyLog.dd("FileChooser acceptType: $acceptType")

            val mimeType: String = when {
                acceptType.isNullOrEmpty() -> {
                    "*/*"
                }
                else -> {
                    acceptType
                }
            }

            val intentList = ArrayList<Intent>()

            var cameraPhotoPath: String? = null

            // 카메라 - Image
            if (mimeType.contains("*/*") || mimeType.contains("image")) {
                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // A null result means no app can handle the capture, so no photo option is
                // offered.
                if (captureIntent.resolveActivity(activity.packageManager) != null) {
                    // A MediaStore row is created before capture so the camera app writes into it.
                    // If the user then picks a file or cancels, that row is deleted.
                    val photoUri = createPhotoFile(activity.applicationContext)
                    // If the MediaStore insert fails, the photo option is dropped and
                    // cameraPhotoPath stays null.
                    if (photoUri != null) {
                        cameraPhotoPath = photoUri.toString()
                        appContext = activity.applicationContext
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        intentList.add(captureIntent)
                    }
                }
            }

            // 카메라 - Video
            if (mimeType.contains("*/*") || mimeType.contains("video")) {
                val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                if (captureIntent.resolveActivity(activity.packageManager) != null) {
                    // No EXTRA_OUTPUT is set for video, so a recorded video's URI comes back in
                    // the result intent's data.
                    intentList.add(captureIntent)
                }
            }

            val initialIntent = intentList.toTypedArray()

            val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
            fileIntent.type = mimeType
            // EXTRA_INITIAL_INTENTS places the capture intents next to the apps that can handle
            // the GET_CONTENT picker.
            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntent)

            // The callback is registered before the chooser starts so the result is routed to it
            // together with this call's photo path.
            registerActivityResultCallback(cameraPhotoPath, fileChooserListener)
            activity.startActivityForResult(chooserIntent, REQUEST_FILECHOOSER_EX)
        }
    }

    /**
     * 카메라로 찍은 사진을 저장하기위한 파일을 생성
     */
    private fun createPhotoFile(context: Context): Uri? {
        val contentResolver = context.contentResolver

        val collection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }

        val contentValues = ContentValues()
        // The name uses the current time in milliseconds, for example "photo_123.jpg" at 123 ms,
        // so calls made in different milliseconds get different names.
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + Date().time + ".jpg")

        // The insert returns null when the row cannot be created.
        val imageUri = contentResolver.insert(collection, contentValues)
        return imageUri
    }

    private fun registerActivityResultCallback(
        cameraPhotoPath: String?,
        fileChooserListener: NUIFileChooserListener?
    ) {
        NPActivityResultManager.getInstance()
            .registerActivityResultCallback(REQUEST_FILECHOOSER_EX) { _, resultCode, intent ->

                if (fileChooserListener == null) {
                    return@registerActivityResultCallback
                }

                // On a cancel or any other non-OK result, the pre-created photo row is removed
                // before null is reported.
                if (resultCode != Activity.RESULT_OK) {
                    deletePhotoFile(cameraPhotoPath)
                    fileChooserListener.onReceiveResult(null)
                    return@registerActivityResultCallback
                }

                // 파일 가져오기 OR 카메라 촬영 처리
                val resultUri: String? = if (intent?.data != null) {
                    intent.dataString
                } else {
                    cameraPhotoPath
                }
                if (resultUri != cameraPhotoPath) {
                    deletePhotoFile(cameraPhotoPath)
                }
                fileChooserListener.onReceiveResult(resultUri)
            }
    }

    private fun deletePhotoFile(photoPath: String?) {
        // With no stored context or no path, there is nothing to delete.
        val context = appContext ?: return
        if (photoPath == null) return
        context.contentResolver.delete(Uri.parse(photoPath), null, null)
    }
}
