/*
 * Firebase Cloud Messaging setup helpers: they create notification channels, delete the token,
 * build the default channel id and cache the registration token in a private SharedPreferences
 * file next to the app version code. initializeFCM checks Google availability and the Play Store,
 * asks for the notification permission on Android 13 and later, then either reports a cached token
 * or starts an asynchronous token request. storeRegistrationToken saves the token with the current
 * version code, and getRegistrationToken treats a token saved under another version code as
 * absent, so an app update leads to a fresh fetch. Result codes reach the caller through an
 * NPGCMListener.
 */
package kr.co.callalin.npaccount.gcm;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.listener.NPGCMListener;

public class NPFcmUtil
{
    /**
     * Preference keys that are always written together in storeRegistrationToken and read together
     * in getRegistrationToken.
     */
    private final String PROPERTY_REG_TOKEN = "registration_id";
    private final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Channels exist only from Android O (API 26), so earlier versions return without doing
     * anything. If a channel with the same id already exists, the method returns and leaves it
     * unchanged, so a later call cannot change that channel's name or sound.
     */
    public static void createNotificationChannel(Context context, String channelId, String channelName, String soundName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        List<NotificationChannel> existChannels = notificationManager.getNotificationChannels();

        for(NotificationChannel channel : existChannels)
        {
            if(true == channel.getId().equals(channelId))
            {
                return;
            }
        }

        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

        if( NXStringUtil.isNotEmpty(soundName) )
        {
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName);
            ToyLog.d("soundUri = " + soundUri);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
            notificationChannel.setSound(soundUri, audioAttributes);
        }

        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);

        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Deletes the FCM token on a new background thread and returns at once. Errors are only
     * printed and never reach a caller.
     */
    public static void deleteInstanceId() {
        Thread t = new Thread(() -> {
            try{
                FirebaseMessaging.getInstance().deleteToken();
            }catch (Exception e){
                e.printStackTrace();
            }
        });

        t.start();
    }

    /**
     * The id is the service id plus "_general_default", so service id "123" gives
     * "123_general_default".
     */
    public static String getDefaultChannelId(){
        NXPApplicationConfigManager defaultConfgManager = null;

        try
        {
            // Any exception from this lookup leads to the fallback below, which initializes the
            // manager before getServiceId is read.
            defaultConfgManager = NXPApplicationConfigManager.getInstance(true);
        }
        catch (Exception e)
        {
            // Not initialized yet: initialize the config manager here.
            ToyLog.e("In getDefaultChannelId, NXPApplicationConfigManager is not initialized. " + e.toString());
            defaultConfgManager = NXPApplicationConfigManager.getInstance();
            defaultConfgManager.initialize(NXPApplicationManager.getInstance());
        }

        return defaultConfgManager.getServiceId() + "_general_default";
    }

    private SharedPreferences getFcmPreferences(Context context) {
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" in two cases: when no token is saved, and when the saved version code differs
     * from the current one. The default Integer.MIN_VALUE keeps a missing version from matching a
     * real version code.
     */
    public String getRegistrationToken(Context context) {
        final SharedPreferences preferences = getFcmPreferences(context);
        String registrationId = preferences.getString(PROPERTY_REG_TOKEN, "");

        if (NXStringUtil.isNullOrEmpty(registrationId)) {
            ToyLog.d("Registration Token is empty.");
            return "";
        }

        int registeredVersion = preferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = NXPackageUtil.getAppVersionCode(context);
        // For example, a token saved at version 12 with the app now at 13 returns "", and
        // initializeFCM then fetches a new token.
        if (registeredVersion != currentVersion) {
            ToyLog.d("App version changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * Returns false only when Google availability fails. It returns true when a cached token is
     * found (the listener gets 0 at once) or when a token request is started (the listener gets a
     * code later). onlyCheck only changes the flag given to the second isAvailable call.
     */
    public boolean initializeFCM(final Activity activity, boolean onlyCheck, final NPGCMListener listener) {
        final int statusCode = NPGoogleSignIn.isAvailable(activity, false);

        // Status 1 gets an extra check. If the Play Store package is missing, the listener gets 1
        // and setup stops. If the package is present, status 1 still stops at the non-zero check
        // below.
        if(1 == statusCode) {
            try {
                activity.getPackageManager().getApplicationInfo("com.android.vending", 0 );
            } catch( PackageManager.NameNotFoundException e ) {
                ToyLog.d("Google init fail, Android market is not installed.");
                if(listener != null)
                    listener.onResult(1);

                return false;
            }
        }

        // Only status 0 continues. Any other status is passed to the listener as it is and ends
        // setup.
        if(statusCode != 0) {
            ToyLog.d("Google sign-in not available.");

            NPGoogleSignIn.isAvailable(activity, !onlyCheck);
            if(listener != null)
                listener.onResult(statusCode);
            return false;
        }

        final Context application = activity.getApplicationContext();

        // From Android 13 (TIRAMISU), the notification permission is requested only on the first
        // time it is asked, with request code 10005. The grant result is only logged, and setup
        // goes on without waiting for it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            String notiPermission = Manifest.permission.POST_NOTIFICATIONS;
            if(NXToyCommonPreferenceController.getInstance().isFirstTimeAskingPermission(notiPermission)) {
                String[] requestPermissions = {notiPermission};
                NXRuntimePermissionManager.getInstance().requestPermissionsWithoutExplanation(activity, requestPermissions, 10005,
                        (requestCode, permissions, grantResults) -> ToyLog.d("pushInit notification permissions granted result = " + Arrays.toString(grantResults)));
            }
        }

        // Reads through the application context, the same context later passed to
        // storeRegistrationToken, so both use the same preferences file.
        String registrationId = getRegistrationToken(application);
        // getRegistrationToken returns "" when no valid token is cached; isNotNull counts "" as
        // null, so an empty result falls through to fetching a new token.
        if (NXStringUtil.isNotNull(registrationId)) {
            if(listener != null)
                listener.onResult(0);
            return true;
        }

        ToyLog.dd("Try to make registration Token");
        // Asynchronous fetch. A success is reported by the complete callback, a failure or a
        // cancel only by its own callback, so the listener hears once.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        ToyLog.e("Fail to make registration Token, Error :" + task.getException());
                        return;
                    }

                    // The token is saved before the listener is called, so a listener that calls
                    // getRegistrationToken already finds it.
                    final String token = task.getResult();
                    storeRegistrationToken(application, token);
                    ToyLog.d("Success to make registration token:" + token);
                    if(listener != null)
                        listener.onResult(NXToyErrorCode.SUCCESS.getCode());
                })
                .addOnFailureListener(e -> {
                    ToyLog.e("Fail to make registration Token, Error :" + e);
                    if(listener != null)
                        listener.onResult(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.getCode());
                })
                .addOnCanceledListener(() -> {
                    ToyLog.d("canceled to make registration Token");
                    if(listener != null)
                        listener.onResult(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.getCode());
                });

        return true;
    }

    /**
     * Writes token and version code in one editor. commit writes synchronously, so both values are
     * stored before the caller goes on.
     */
    public void storeRegistrationToken(Context context, String token) {
        int appVersion = NXPackageUtil.getAppVersionCode(context);
        ToyLog.d("Store registrationToken, app version " + appVersion);
        final SharedPreferences prefs = getFcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_TOKEN, token);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }
}
