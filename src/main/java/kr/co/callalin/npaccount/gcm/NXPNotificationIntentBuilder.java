/*
 * Builds the Intents a notification uses when it is shown or tapped: an activity intent for
 * NXPNotificationOpenActivity, a broadcast intent for NXPNotificationBroadcastReceiver, an
 * explicit intent to the app's launcher activity, and ACTION_VIEW intents for video, app and web
 * links. The set* methods add extras to an intent the caller has already built, and each one does
 * nothing when the intent or the message is null. The key constants are also read by
 * NXPNotificationService and NXPNotificationJobService, so renaming one changes what those classes
 * find.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXPackageUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.push.NXPNotificationOpenActivity;

public class NXPNotificationIntentBuilder {

    public static final String TOY_PUSH_CLICK_EVENT_EXTRA          = "toy_push_click_event_extra";
    public static final String TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA          = "toy_local_push_click_event_extra";
    public static final String TOY_NOTIFICATION_BUNDLE_EXTRA            = "toy_notification_bundle_extra";
    public static final String TOY_PUSH_NOTIFICATION_MESSAGE            = "NOTIFICATION_MESSAGE";
    public static final String TOY_PUSH_ACTION_BUTTON_INFO              = "BUTTON_INFO";
    public static final String TOY_PUSH_NOTIFICATION_GROUP              = "TOY_NOTIFICATION_GROUP";
    public static final String TOY_PUSH_NOTIFICATION_ID                 = "TOY_NOTIFICATION_ID";

    /**
     * The returned intent has no extras yet; the set* methods below add the click, message or
     * button data.
     */
    public static Intent getBaseIntent(Context context) {
        Intent launchingIntent = new Intent(context, NXPNotificationOpenActivity.class);
        launchingIntent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP         //Reuse the activity if it is already on the top.
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);  //Clear activities above it.
        return launchingIntent;
    }

    public static Intent getBroadcastIntent(Context context) {
        Intent broadcastIntent = new Intent(context, NXPNotificationBroadcastReceiver.class);

        return broadcastIntent;
    }

    /**
     * The bundle holds the same two entries either way; only the extra key differs, so a receiver
     * can tell a server push from a local one by which key is present.
     */
    public static void setClickInformationBundleExtra(Intent launchingIntent, NXPNotificationMessage notificationMessage, boolean isRemotePush) {
        if(launchingIntent != null && notificationMessage != null) {
            Bundle clickInfoBundle = new Bundle();
            // Key値는 GCM에서 사용하는 값과 동일하다.
            clickInfoBundle.putString("google.message_id", notificationMessage.messageId);
            // The message id and push id are copied as plain strings rather than parcelling the
            // whole message, so the click data can be read without the message class.
            clickInfoBundle.putString("pushId", notificationMessage.pushId);
            if (isRemotePush) {
                launchingIntent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, clickInfoBundle);
            } else {
                launchingIntent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, clickInfoBundle);
            }
        }
    }

    /**
     * The whole message is parcelled into a nested bundle under TOY_NOTIFICATION_BUNDLE_EXTRA, and
     * setActionInformationBundleExtra writes the same key, so on one intent the later call
     * replaces the earlier bundle.
     */
    public static void setNotificationMessageBundleExtra(Intent launchingIntent, NXPNotificationMessage notificationMessage) {
        if(launchingIntent != null && notificationMessage != null) {
            Bundle notificationMessageBundle = new Bundle();
            notificationMessageBundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, notificationMessage);
            launchingIntent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, notificationMessageBundle);
        }
    }

    public static void setActionInformationBundleExtra(Intent launchingIntent, NXPNotificationButtonInfo notificationButtonInfo,
                                                       NXPNotificationMessage notificationMessage, int notificationId) {
        // Nothing is written unless a button info is also given, even when the message is present.
        if(launchingIntent != null && notificationMessage!=null) {
            if (notificationButtonInfo != null) {
                // The notification id and group go on the intent itself, outside the nested
                // bundle, so they can be read without unparcelling it.
                launchingIntent.putExtra(TOY_PUSH_NOTIFICATION_ID, notificationId);
                launchingIntent.putExtra(TOY_PUSH_NOTIFICATION_GROUP, notificationMessage.group);

                Bundle notificationButtonInfoBundle = new Bundle();
                notificationButtonInfoBundle.putParcelable(TOY_PUSH_ACTION_BUTTON_INFO, notificationButtonInfo);
                notificationButtonInfoBundle.putParcelable(TOY_PUSH_NOTIFICATION_MESSAGE, notificationMessage);
                launchingIntent.putExtra(TOY_NOTIFICATION_BUNDLE_EXTRA, notificationButtonInfoBundle);
            }
        }
    }

    /**
     * Returns an explicit intent to this package's launcher activity class, or null when the
     * package has no launch intent, that intent has no component, or the class cannot be loaded.
     */
    public static Intent getLaunchingIntent(Context context) {
        Intent launchingIntent = null;

        try {
            final PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            ComponentName componentName = launchIntent != null ? launchIntent.getComponent() : null;

            if (componentName != null) {
                launchingIntent	= new Intent(context, Class.forName(componentName.getClassName()));
                // This app's class loader is set so parcelable extras of this app's own classes
                // can be unmarshalled from the intent.
                launchingIntent.setExtrasClassLoader(context.getClassLoader());
            }
        } catch(ClassNotFoundException cnfe) {
            ToyLog.d("Intent is null. catch ClassNotFoundException");
        }

        return launchingIntent;
    }

    /**
     * The link is parsed into a Uri, and the video type decides how the ACTION_VIEW intent is set
     * up.
     */
    public static Intent getVideoIntent(Context context, String link, NXPNotificationMessage.NXPNotificationVideoUrlType type) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link);
        switch (type) {
            case Normal:
                intent.setDataAndType(uri, "video/*");
                break;
            case Youtube:
                intent.setData(uri);

                // Only a link containing "youtu.be", with the YouTube app enabled, is pinned to
                // that app's URL activity; any other YouTube link is left for the system to
                // resolve from its data alone.
                if (uri.toString().contains("youtu.be") &&
                        NXPackageUtil.isAppEnabled(context.getPackageManager(), "com.google.android.youtube")) {
                    intent.setComponent(new ComponentName("com.google.android.youtube", "com.google.android.youtube.UrlActivity"));
                }

                break;
        }

        return intent;
    }

    /**
     * The handler is chosen by the system from the URI scheme and host; nothing here checks that
     * one exists.
     */
    public static Intent getOpenAppIntent(Context context, String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(uri);

        return intent;
    }

    /**
     * Built the same way as getOpenAppIntent; only the caller's intended link differs.
     */
    public static Intent getOpenWebIntent(Context context, String link) {
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(uri);

        return intent;
    }
}
