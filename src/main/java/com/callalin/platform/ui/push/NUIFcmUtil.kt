/*
 * Sets up Firebase Cloud Messaging for the app: it checks Google Play services, asks once for the
 * notification permission on API 33+, and then fetches and caches the registration token.
 * initializeFCM is the entry point. It reports setup failures to the listener and returns false;
 * otherwise it hands off to getFcmToken, either at once or from the permission callback.
 * getFcmToken skips the Firebase request when getRegistrationToken finds a token saved under the
 * current app version code, and storeRegistrationToken writes both values into the same private
 * preference file. The companion holds stateless helpers for deleting or reissuing the token and
 * for building notification channels.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.policy.permission.toArrayRequestPermissions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIFcmUtil {
    companion object {
        const val GOOGLE_API_NOT_AVAILABLE = "Google sign-in not available."
        const val GOOGLE_PLAY_STORE_NOT_AVAILABLE = "Google init fail, Android market is not installed."


        /**
         * Returns at once because the work runs in a new IO scope, so callers get no result. A new
         * token is requested only when the deletion task succeeds and isReissueToken is true.
         * Exceptions thrown while starting the task are printed, not rethrown. The token cached in
         * preferences is not touched here.
         */
        fun deleteInstanceId(isReissueToken: Boolean) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val task: Task<Void> = FirebaseMessaging.getInstance().deleteToken()
                    task.addOnCompleteListener { task ->
                        if (task.isSuccessful && isReissueToken) {
                            recreateToken()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        internal fun recreateToken() {
            // Only requests a token; the returned task has no listener, so nothing is stored or
            // reported here.
            FirebaseMessaging.getInstance().getToken()
        }

        /**
         * @brief In API 26+, notification is required to send with Notification Channel
         */
        fun getDefaultChannelId(): String {
            var instance: NXPApplicationConfigManager
            try {
                // If getInstance(true) throws, the catch falls back to the plain instance and
                // initializes it with the application manager before the service id is read.
                instance = NXPApplicationConfigManager.getInstance(true);
            } catch (e: Exception) {
                ToyLog.e(Push.PUSH, "In getDefaultChannelId, NXPApplicationConfigManager is not initialized. " + e);
                instance = NXPApplicationConfigManager.getInstance();
                instance.initialize(NXPApplicationManager.getInstance());
            }
            // For example, a service id of 1234 gives the channel id "1234_general_default".
            val channel_id = String.format("%s_general_default", instance.getServiceId())

            return channel_id
        }

        /**
         * @brief Create Notification Channel
         * @param soundResName : Sound resource name(ex. R.raw.soundfilename. only filename)
         */
        fun createNotificationChannel(context: Context, channelId: String, channelName: String, soundResName: String?) {


            // Notification channels exist only from API 26, so older versions return without doing
            // anything.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            //If have channel, return(no need create)
            for (channel in notificationManager.getNotificationChannels()) {
                // Matches by id only. An existing channel is left unchanged, so a new name or
                // sound passed for the same id has no effect.
                if (channel.id?.equals(channelId) == true) {
                    return
                }
            }

            val importance: Int = android.app.NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(channelId, channelName, importance)

            // Configure the notification channel.
            if (soundResName != null && soundResName.isNotEmpty()) {
                val soundUri = Uri.parse("android.resource://" + context.packageName + "/raw/" + soundResName)
                ToyLog.d(Push.PUSH, "soundUri = " + soundUri)
                val audioAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                notificationChannel.setSound(soundUri,audioAttributes);
            }

            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)

            // Lights, vibration and sound must be set before this call; after creation the system
            // owns those settings.
            notificationManager.createNotificationChannel(notificationChannel)
        }


    }// end companion object
    /**
     * Preference keys. The token and the app version code it was saved under are always written
     * together by storeRegistrationToken.
     */
    private val PROPERTY_REG_TOKEN = "registration_id"
    private val PROPERTY_APP_VERSION = "appVersion"


    /**
     * @param activity
     * @param isSkipErrorDialog if isSkipErrorDialog is true, No dialog will appear.
     * so if meant to show dialog, set isSkipErrorDialog to false.
     * @return If initialize failed, return false.
     * If initialize success, return true.
     * However, Please be noted, if success, it isn't refer to token genration.
     * It's just return true that initialize success so that registries FCM.
     * When there's some error related with google account setting such as not installed play store or playe service...,
     * Error code will be replicated by listener.
     */
    fun initializeFCM(activity: Activity, isSkipErrorDialog: Boolean,
                      listener: ((Int, String) -> Unit)?): Boolean {
        val nuiPush = NUIPush.getInstance()
        // Runs before any availability check, so the observer is added even when setup then fails.
        nuiPush.addSessionObserver(activity.applicationContext)
        // First check shows no dialog; it only reads the status.
        val resultCode = isAvailable(activity, false)
        // SERVICE_MISSING only fails here when the Play Store package is absent. If it is
        // installed, control falls through to the general non-success branch below.
        if (resultCode == ConnectionResult.SERVICE_MISSING) {
            try {
                activity.packageManager.getApplicationInfo(GOOGLE_SERVICE_PACKANGE, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                //Device not installed googlePlayStore.
                ToyLog.d(Push.PUSH, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                listener?.let {
                    it(ConnectionResult.SERVICE_MISSING, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                }
                return false
            }


        }
        //Not entitled environment.
        if (resultCode != ConnectionResult.SUCCESS) {
            // Reached for every non-success status, including SERVICE_MISSING with the Play Store
            // installed. The second isAvailable call exists only to show the resolution dialog
            // when allowed.
            ToyLog.d(Push.PUSH, GOOGLE_API_NOT_AVAILABLE)

            //If isSkipErrorDialog is true, no dialog will appear.
            isAvailable(activity, !isSkipErrorDialog)
//device not support FCM, should not working Push and return.
            listener?.let { it(resultCode, GOOGLE_API_NOT_AVAILABLE) }
            return false
        }


//Well entitled environment.

        val appContext = activity.applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val commonPreferenceController: NXToyCommonPreferenceController =
                NXToyCommonPreferenceController.getInstance()
            // Only on the first request for POST_NOTIFICATIONS. Later launches, or older API
            // levels, go straight to getFcmToken.
            if (commonPreferenceController.isFirstTimeAskingPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                val nuiRequestPermissionInfo = NUIRequestPermissionInfo()
                nuiRequestPermissionInfo.addPermission(Manifest.permission.POST_NOTIFICATIONS)
                NUIRuntimePermission.requestPermissionsInternal(
                        activity,
                        nuiRequestPermissionInfo,
                        NUIPermissionRequestCodes.REQUEST_PUSH_NOTIFICATION.code,
                ) { requestCode, _, grantResults ->
                    commonPreferenceController.saveRequestedPermissions(toArrayRequestPermissions(nuiRequestPermissionInfo))
                    ToyLog.d(
                            Push.PUSH,
                            "pushInit notification permissions granted result = ${grantResults.contentToString()}",
                    )

                    // The token is fetched whatever the grant result, so a denied permission still
                    // ends in token registration.
                    getFcmToken(appContext, listener)
                }
                // Returns true before the token exists; the outcome arrives later through the
                // listener.
                return true
            }
        }
        getFcmToken(appContext, listener)

        return true
    }

    /**
     * @param context
     * @param listener
     * Requests the Firebase FCM registration token. The result is reported to listener on success, failure or cancel.
     *
     */
    internal fun getFcmToken(
            context: Context,
            listener: ((Int, String) -> Unit)?,
    ) {
        //Token issued before. return registrationToken
        if (getRegistrationToken(context).isNotEmpty()) {
            // A cached token counts as success with an empty message. The token itself is not
            // passed to the listener.
            listener?.let { it(NXToyErrorCode.SUCCESS.code, "") }
            return
        }

        ToyLog.dd("Try to make registration Token")
        val instanceId = FirebaseMessaging.getInstance()
        // Each outcome reaches the listener once. On failure or cancel, the complete listener only
        // logs and returns, and the failure or cancel listener reports the code. On success, the
        // complete listener stores the token and reports SUCCESS.
        instanceId.getToken()
                .addOnCompleteListener(
                        OnCompleteListener { task ->

                            if (!task.isSuccessful) {

                                val msg = "Fail to make registration Token, Error :" + task.exception
                                ToyLog.e(Push.PUSH, msg)
                                // The failure or cancel listener below reports it to listener.
                                return@OnCompleteListener
                            }


                            // Get new registration token
                            val registrationToken = task.result
                            // Save the device registration registrationToken.
                            storeRegistrationToken(context, registrationToken)

                            // Logs the full token value.
                            val msg = "Success to make registration token:$registrationToken"
                            ToyLog.d(Push.PUSH, msg)
                            listener?.let { it(NXToyErrorCode.SUCCESS.code, "") }

                        },
                )
                .addOnFailureListener { e ->
                    val msg = "Fail to make registration Token, Error :$e"
                    ToyLog.e(Push.PUSH, msg)
                    listener?.let { it(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.code, msg) }

                }
                .addOnCanceledListener {
                    val msg = "canceled to make registration Token"
                    ToyLog.d(Push.PUSH, msg)
                    listener?.let { it(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.code, msg) }
                }


    }

    /**
     * Returns the raw Play services status. A dialog is shown only when showErrorDialog is true
     * and the status is one the user can resolve.
     */
    private fun isAvailable(activity: Activity, showErrorDialog: Boolean): Int {
        val googleAPI = GoogleApiAvailability.getInstance()
        val status = googleAPI.isGooglePlayServicesAvailable(activity.applicationContext)

        if (googleAPI.isUserResolvableError(status) && showErrorDialog) {
            // 9001 is the request code handed to the error dialog; a null dialog is skipped.
            val dialog: Dialog? = googleAPI.getErrorDialog(activity, status, 9001)
            if (dialog != null) {
                // Launches on the main dispatcher so show() runs on the UI thread whatever thread
                // called this.
                CoroutineScope(Dispatchers.Main).launch { //본 함수는 new Handler(mainLooper).post 동일한 역할. 메인 쓰레드라 dialog창 띄울수있다.
                    dialog.show()
                }

            }
        }
        return status
    }


    /**
     * Returns the saved token, or "" when none is stored or it was saved under a different app
     * version code. Returning "" makes getFcmToken request a new one.
     */
    fun getRegistrationToken(context: Context): String {
        val prefs = getFcmPreferences(context)
        var registrationToken: String? = prefs.getString(PROPERTY_REG_TOKEN, "")
        // Int.MIN_VALUE is the default for a missing version, so a token without a stored version
        // is treated as stale.
        val registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Int.MIN_VALUE)
        if (registrationToken == null || registrationToken.length == 0) {
            ToyLog.d(Push.PUSH, "Registration Token is empty.")
            return ""
        }
        val currentVersion: Int = NXPackageUtil.getAppVersionCode(context)
        // For example, a token saved with version 41 while the app now reports 42 gives "",
        // forcing reissue after an update.
        if (registeredVersion != currentVersion) {
            ToyLog.d(Push.PUSH, "App version changed.")
            registrationToken = ""
        }
        return registrationToken
    }

    /**
     * A null token stored here removes the key, per the SharedPreferences contract, so
     * getRegistrationToken then returns "".
     */
    fun storeRegistrationToken(context: Context, registrationToken: String?) {
        val appVersion: Int = NXPackageUtil.getAppVersionCode(context)
        ToyLog.d(Push.PUSH, "Store registrationToken, app version $appVersion")
        val pref = getFcmPreferences(context)
        val editor = pref.edit()
        editor.putString(PROPERTY_REG_TOKEN, registrationToken)
        editor.putInt(PROPERTY_APP_VERSION, appVersion)
        // commit writes synchronously on the calling thread, which is the main thread when called
        // from the Firebase complete listener.
        editor.commit()
    }

    /**
     * The single preference file shared by the token read and write paths.
     */
    private fun getFcmPreferences(context: Context): SharedPreferences {
        val SHARED_PREF_NAME: String = "NPAccountGCMPref"
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

}
