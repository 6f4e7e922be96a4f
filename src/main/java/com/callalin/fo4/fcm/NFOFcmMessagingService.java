/*
 * Turns Firebase data messages into system notifications and uploads the device push token to the
 * server. A message passes through onMessageReceived, sendNotification, normalMsgNotify and
 * enhancementNotify in that order. The first two check the stored encryption key and the
 * notification settings, then load the large icon asynchronously. The third may load a big picture
 * and chooses the expanded style, and the last builds and posts the notification with a tap
 * intent. Each stage re-reads the same data map, and each repeats a stored push-ID check that can
 * schedule a delayed refresh broadcast through the shared main-thread handler.
 */
package com.callalin.fo4.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.PendingIntentCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callalin.fo4.NFOExternalLinkActivity;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.NFOAPIVoidResult;
import com.callalin.fo4.util.NFOImageUtils;
import com.callalin.fo4.util.NFOPushUtils;
import com.callalin.fo4.util.NFOUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Android messaging framework creates and drives this service, so the cached display metrics
 * and the delay handler belong to one service instance.
 */
public class NFOFcmMessagingService extends FirebaseMessagingService {

    /**
     * Stays null until getScreenSize first needs a density for scaling a downloaded image.
     */
    private DisplayMetrics mDisplayMetrics = null;

    /**
     * Bound to the main looper, so the refresh broadcast is sent on the main thread whichever
     * thread queued the message. Each queued message sends its own broadcast, so two qualifying
     * pushes within one second produce two broadcasts.
     */
    private final Handler mDelayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            NFOUtil.sendNFOBroadCast(getApplicationContext(), "com.callalin.fo4.action.PUSH_ALERT_REFRESH");
        }
    };

    /**
     * Runs when Firebase issues or rotates the token for this install.
     */
    @Override
    public void onNewToken(String s) {
        // The token is sent only when an encryption key exists (NFOAPI is created with ENC). One
        // issued before sign-in is sent by the main screen once signed in.
        if (!TextUtils.isEmpty(NFOPrefCtl.getInstance().getEncKey())) {
            sendRegistrationToServer(this, s);
        }
    }

    /**
     * Sends the token as a JSON body with a single pushKey field to the push-key edit endpoint
     * through an encrypted request. It is static so that other screens can call it with their own
     * Context. Both callbacks are empty, so the caller never learns whether the upload succeeded
     * and nothing here retries it.
     */
    public static void sendRegistrationToServer(Context context, String token) {
        JSONObject jobj = new JSONObject();
        // Android's JSONObject.put removes the key when the value is null, so a null token sends a
        // body with no pushKey.
        try {
            jobj.put("pushKey", token);
        }catch (Exception je) {
            je.printStackTrace();
        }
        NFOAPI fcmApi = new NFOAPI<>(context, null, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC);
        String url = NFOAPI.MSERVER_CONF_PUSHKEY_EDIT_PATH;
        fcmApi.request(url, jobj, new NFOAPI.NFOAPIListener<NFOAPIVoidResult>() {
            @Override
            public void onComplete(NFOAPIVoidResult result) {

            }

            @Override
            public void onError(int resultCode, String msg, NFOAPIVoidResult result) {

            }
        });
    }

    /**
     * With no stored encryption key, every incoming push is dropped silently. A message whose data
     * map is empty also produces nothing, because only the data payload drives the notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (TextUtils.isEmpty(NFOPrefCtl.getInstance().getEncKey())) {
            return;
        }

        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage.getData());
        }
    }

    /**
     * Runs the settings gates, checks that pushType and noticeBoxId are numeric, then starts
     * loading the large icon. The notification is posted later from the image callback, so this
     * method returns before anything is shown.
     */
    private void sendNotification(final Map data) {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        if (!notificationManager.areNotificationsEnabled()) {
            //If Notification is disabled, no notification is created.
            return;
        }

        //Android O and higher must check to see if channel's importance is NONE because the
        // this importance is non-user-configurable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager1 = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager1 != null) {
                NotificationChannel mChannel = notificationManager1.getNotificationChannel(getString(R.string.default_notification_channel_id));
                // IMPORTANCE_NONE means the user has turned off the default channel that
                // enhancementNotify posts to, so the whole push is skipped.
                if (mChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    //If channel is disabled, notification is not created.
                    return;
                }
            }
        }

        // Release WakeLock for sendNotification().
        NFOPushUtils.acquireWakeLock(getApplicationContext());
        NFOPushUtils.releaseWakeLock();

        try {
            Intent intent = new Intent();
            String normalPush_iconUrl = "";
            // The parsed value is discarded. The call only makes a missing or non-numeric pushType
            // throw NumberFormatException, which the outer catch logs, and the message is dropped.
            // The next line checks noticeBoxId the same way.
            Integer.parseInt((String)data.get("pushType"));
            long noticeBoxId = Long.parseLong((String) data.get("noticeBoxId"));

            long receivedPushID = NFOPrefCtl.getInstance().getPushAlertID();
            // The stored ID moves forward only for a positive, larger ID. Example: with 10 stored
            // and 12 arriving, 12 is stored; if the notification-center last ID is 11, a refresh
            // broadcast follows after 1000 ms. An incoming 9 or 0 changes nothing.
            if (noticeBoxId > 0 && receivedPushID < noticeBoxId) {
                NFOPrefCtl.getInstance().setPushAlertID(noticeBoxId);
                if (noticeBoxId > NFOPrefCtl.getInstance().getNotificationCenterLastPushID()) {
                    mDelayHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            boolean isHtmlMessage = Boolean.parseBoolean((String) data.get("isHtmlMessage"));
            final String strMessage = (String) data.get("msg");

            // iconImageURL from this parse picks the image loaded as the large icon. Malformed
            // JSON is logged and leaves the URL empty, and the flow goes on.
            final String extraData = (String)data.get("extraData");
            if (!TextUtils.isEmpty(extraData)) {
                try {
                    JSONObject jsonObject = new JSONObject(extraData);
                    String normalPush_target = "";

                    if (jsonObject.has("title"))
                        jsonObject.getString("title");

                    if (jsonObject.has("iconImageURL"))
                        normalPush_iconUrl = jsonObject.getString("iconImageURL");

                    if (jsonObject.has("pushImageURL"))
                        jsonObject.getString("pushImageURL");

                    if (jsonObject.has("landingURL"))
                        normalPush_target = jsonObject.getString("landingURL");

                    if (!TextUtils.isEmpty(normalPush_target)) {
                        intent.putExtra("landingURLForPush", normalPush_target);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A one-element array, so the anonymous listener can store the bitmap it hands to
            // normalMsgNotify.
            final Bitmap[] tmpIconBitmap = new Bitmap[1];
            // Every branch of both callbacks ends by calling normalMsgNotify. The bundled
            // push_large_icon is used when the load fails, returns null, or scaling throws.
            NFOImageUtils.preloadImageFromUrl(getApplicationContext(), normalPush_iconUrl, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    cancelLoadGlideTargetIfNeed(target);

                    tmpIconBitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.push_large_icon);
                    normalMsgNotify(data,tmpIconBitmap);
                    // Returning false leaves the failure to Glide's normal handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (resource != null) {
                        try {
                            // The cast expects preloadImageFromUrl to deliver a Bitmap. Any other
                            // type throws ClassCastException, and the catch below then uses the
                            // default icon.
                            Bitmap bitmap = (Bitmap)resource;
                            DisplayMetrics displayMetrics = getScreenSize();

                            // The integer halving happens before the density multiply. Example: a
                            // 201-px-wide image at density 3.0 becomes 100 * 3.0 = 300. An image 1
                            // px on a side scales to 0, createScaledBitmap throws, and the catch
                            // uses the default icon.
                            int scaleWidth = (int)(bitmap.getWidth() / 2 * displayMetrics.density);
                            int scaleHeight = (int)(bitmap.getHeight() / 2 * displayMetrics.density);

                            tmpIconBitmap[0] = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);

                            normalMsgNotify(data,tmpIconBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();

                            tmpIconBitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.push_large_icon);
                            normalMsgNotify(data,tmpIconBitmap);
                        }
                    }
                    else {
                        tmpIconBitmap[0] = BitmapFactory.decodeResource(getResources(), R.drawable.push_large_icon);
                        normalMsgNotify(data,tmpIconBitmap);
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts Glide's clear for the target to the main looper, so it runs on the main thread
     * whichever thread delivered the failure. An exception while posting is only logged.
     */
    private void cancelLoadGlideTargetIfNeed(Target target){
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    Glide.with(NFOFcmMessagingService.this).clear(target);
                }
            };
            mainHandler.post(myRunnable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the expanded style from extraData. When pushImageURL is set, it loads that picture
     * first. Every path ends in enhancementNotify with the large icon passed through unchanged.
     */
    private void normalMsgNotify(Map data, Bitmap[] tmpIconBitmap){
        Intent intent = new Intent();
        String normalPush_title = "";
        String normalPush_iconUrl = "";
        String normalPush_bigPicture = "";
        String normalPush_target = "";

        // sendNotification already parsed both values from this same map without error, so these
        // parses do not throw here.
        Integer.parseInt((String)data.get("pushType"));
        long noticeBoxId = Long.parseLong((String) data.get("noticeBoxId"));

        long receivedPushID = NFOPrefCtl.getInstance().getPushAlertID();
        // If the stored ID already equals noticeBoxId after the earlier stage's update, this test
        // fails and no second refresh is scheduled.
        if (noticeBoxId > 0 && receivedPushID < noticeBoxId) {
            NFOPrefCtl.getInstance().setPushAlertID(noticeBoxId);
            if (noticeBoxId > NFOPrefCtl.getInstance().getNotificationCenterLastPushID()) {
                mDelayHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

        boolean isHtmlMessage = Boolean.parseBoolean((String) data.get("isHtmlMessage"));
        final String finalStrMessage = (String) data.get("msg");

        final String extraData = (String)data.get("extraData");
        // Missing keys leave empty strings. Malformed JSON is logged and all fields keep their
        // empty defaults, so the push still appears with the app name as title and no picture.
        if (!TextUtils.isEmpty(extraData)) {
            try {
                JSONObject jsonObject = new JSONObject(extraData);

                if (jsonObject.has("title")) {
                    normalPush_title = jsonObject.getString("title");
                } else {
                    normalPush_title = "";
                }
                if (jsonObject.has("iconImageURL")) {
                    normalPush_iconUrl = jsonObject.getString("iconImageURL");
                } else {
                    normalPush_iconUrl = "";
                }

                if (jsonObject.has("pushImageURL")) {
                    normalPush_bigPicture = jsonObject.getString("pushImageURL");
                } else {
                    normalPush_bigPicture = "";
                }

                if (jsonObject.has("landingURL")) {
                    normalPush_target = jsonObject.getString("landingURL");
                } else {
                    normalPush_target = "";
                }

                if (!TextUtils.isEmpty(normalPush_target)) {
                    intent.putExtra("landingURLForPush", normalPush_target);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example: extraData without a title, or no extraData at all, shows the app_name string as
        // the title.
        if (TextUtils.isEmpty(normalPush_title)) {
            normalPush_title = getString(R.string.app_name);
        }

        final String finalStrTitle = normalPush_title;

        // Array holder so the image callbacks below can set the style before passing it on.
        final NotificationCompat.Style[] style = new NotificationCompat.Style[1];

        // With no picture URL the big-text style is used. The body is rendered as HTML only when
        // isHtmlMessage is true, while the title always goes through Html.fromHtml.
        if (TextUtils.isEmpty(normalPush_bigPicture)) {
            if (isHtmlMessage) {
                style[0] = new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(Html.fromHtml(finalStrTitle))
                        .bigText(Html.fromHtml(finalStrMessage));
            } else {
                style[0] = new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(Html.fromHtml(finalStrTitle))
                        .bigText(finalStrMessage);
            }

            enhancementNotify(getApplicationContext(), tmpIconBitmap, style, data);
        } else {
            // Image URL

            final Bitmap[] tmpBigPictureBitmap = new Bitmap[1];
            NFOImageUtils.preloadImageFromUrl(this, normalPush_bigPicture, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // A failed picture load falls back to the same big-text style as the no-URL
                    // case.
                    cancelLoadGlideTargetIfNeed(target);

                    if (isHtmlMessage) {
                        style[0] = new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(Html.fromHtml(finalStrTitle))
                                .bigText(Html.fromHtml(finalStrMessage));
                    } else {
                        style[0] = new NotificationCompat.BigTextStyle()
                                .setBigContentTitle(Html.fromHtml(finalStrTitle))
                                .bigText(finalStrMessage);
                    }

                    enhancementNotify(getApplicationContext(), tmpIconBitmap, style, data);

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // If the resource is null or scaling throws, the bitmap stays null. The
                    // picture style is then built with only a title and a summary.
                    if (resource != null) {
                        try {
                            Bitmap bitmap = (Bitmap)resource;
                            DisplayMetrics displayMetrics = getScreenSize();

                            // Uses the same halve-then-density scaling as the large icon. A 1-px
                            // image again scales to 0 and throws, which leaves no picture.
                            int scaleWidth = (int)(bitmap.getWidth() / 2 * displayMetrics.density);
                            int scaleHeight = (int)(bitmap.getHeight() / 2 * displayMetrics.density);

                            tmpBigPictureBitmap[0] = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        tmpBigPictureBitmap[0] = null;
                    }

                    if (isHtmlMessage) {
                        if (tmpBigPictureBitmap[0] != null) {
                            style[0] = new NotificationCompat.BigPictureStyle()
                                    .setBigContentTitle(Html.fromHtml(finalStrTitle))
                                    .setSummaryText(Html.fromHtml(finalStrMessage))
                                    .bigPicture(tmpBigPictureBitmap[0]);
                        } else {
                            style[0] = new NotificationCompat.BigPictureStyle()
                                    .setBigContentTitle(Html.fromHtml(finalStrTitle))
                                    .setSummaryText(Html.fromHtml(finalStrMessage));
                        }
                    }
                    else {
                        if (tmpBigPictureBitmap[0] != null) {
                            style[0] = new NotificationCompat.BigPictureStyle()
                                    .setBigContentTitle(Html.fromHtml(finalStrTitle))
                                    .setSummaryText(finalStrMessage)
                                    .bigPicture(tmpBigPictureBitmap[0]);
                        } else {
                            style[0] = new NotificationCompat.BigPictureStyle()
                                    .setBigContentTitle(Html.fromHtml(finalStrTitle))
                                    .setSummaryText(finalStrMessage);
                        }
                    }

                    enhancementNotify(getApplicationContext(), tmpIconBitmap, style, data);

                    return false;
                }
            });
        }
    }

    /**
     * Re-reads the data map for the title and landing URL, sends a charge-result broadcast for
     * push type 3, and posts the notification. Its tap intent opens NFOExternalLinkActivity. The
     * truncated current time serves as both the notification ID and the PendingIntent request
     * code.
     */
    private void enhancementNotify(Context context, final Bitmap[] tmpIconBitmap, final NotificationCompat.Style[] style, Map dataMap) {
        Intent intent = new Intent();
        // Here pushType is actually used: it decides the charge broadcast and is added to the tap
        // intent.
        int normalPush_pushType = Integer.parseInt((String)dataMap.get("pushType"));

        long noticeBoxId = Long.parseLong((String)dataMap.get("noticeBoxId"));

        long receivedPushID = NFOPrefCtl.getInstance().getPushAlertID();
        if (noticeBoxId > 0 && receivedPushID < noticeBoxId) {
            NFOPrefCtl.getInstance().setPushAlertID(noticeBoxId);
            if (noticeBoxId > NFOPrefCtl.getInstance().getNotificationCenterLastPushID()) {
                mDelayHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing flag
        // means plain text.
        boolean isHtmlMessage = Boolean.parseBoolean((String) dataMap.get("isHtmlMessage"));
        String msg = (String)dataMap.get("msg");

        String normalPush_title = "";
        String normalPush_iconUrl = "";
        String normalPush_bigPicture = "";
        String normalPush_target = "";

        final String extraData = (String)dataMap.get("extraData");
        if (!TextUtils.isEmpty(extraData)) {
            try {
             JSONObject jsonObject = new JSONObject(extraData);

                if (jsonObject.has("title")) {
                    normalPush_title = jsonObject.getString("title");
                } else {
                    normalPush_title = "";
                }
                if (jsonObject.has("iconImageURL")) {
                    normalPush_iconUrl = jsonObject.getString("iconImageURL");
                } else {
                    normalPush_iconUrl = "";
                }

                if (jsonObject.has("pushImageURL")) {
                    normalPush_bigPicture = jsonObject.getString("pushImageURL");
                } else {
                    normalPush_bigPicture = "";
                }

                if (jsonObject.has("landingURL")) {
                    normalPush_target = jsonObject.getString("landingURL");
                } else {
                    normalPush_target = "";
                }

                if (!TextUtils.isEmpty(normalPush_target)) {
                    intent.putExtra("landingURLForPush", normalPush_target);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(normalPush_title)) {
            normalPush_title = getString(R.string.app_name);
        }

        // This is the same channel whose importance sendNotification checked before any work
        // began.
        String hashedMessageId = getString(R.string.default_notification_channel_id);

        // Push type 3 carries a Nexon Cash charge result
        if (normalPush_pushType == 3 &&
                !TextUtils.isEmpty(extraData)) {
            // The raw extraData JSON string is forwarded unparsed under the charge-result key.
            // This happens before the notification is built, so the broadcast goes out even if
            // posting fails later.
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("nexonCashChargeResult", extraData);

            NFOUtil.sendNFOBroadCastWithData(this, "com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE", paramMap);
        }

        NotificationCompat.Builder builder;
        // The two builders differ only in whether the content text and ticker go through
        // Html.fromHtml. The title is HTML-rendered in both.
        if (isHtmlMessage) {
            builder = new NotificationCompat.Builder(this, hashedMessageId)
                    .setContentTitle(Html.fromHtml(normalPush_title))
                    .setContentText(Html.fromHtml(msg))
                    .setSmallIcon(R.drawable.push_icon)
                    .setLargeIcon(tmpIconBitmap[0])
                    .setAutoCancel(true)
                    .setTicker(Html.fromHtml(msg))
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setStyle(style[0]);
        } else {
            builder = new NotificationCompat.Builder(this, hashedMessageId)
                    .setContentTitle(Html.fromHtml(normalPush_title))
                    .setContentText(msg)
                    .setSmallIcon(R.drawable.push_icon)
                    .setLargeIcon(tmpIconBitmap[0])
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setTicker(msg)
                    .setStyle(style[0]);
        }

        // With CLEAR_TOP, if the activity is already in the task, the activities above it are
        // closed instead of stacking a new copy. The intent carries pushType and, when present,
        // landingURLForPush.
        intent.setClass(this, NFOExternalLinkActivity.class);
        intent.putExtra("pushType", normalPush_pushType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Casting the millisecond clock to int keeps its low 32 bits, so the value may be
        // negative; both uses accept any int. Different milliseconds give different IDs, so a new
        // push adds a notification instead of replacing an older one. Two pushes in the same
        // millisecond share an ID, and the later one replaces the earlier.
        int requestID = (int) System.currentTimeMillis();

        // Cancel any existing PendingIntent for this request code before creating a fresh one
        PendingIntent pendingIntent = PendingIntentCompat.getActivity(
                this,
                requestID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT,
                false
        );

        // FLAG_UPDATE_CURRENT returns any existing PendingIntent with this request code and an
        // equal intent. Cancelling it and asking again yields a fresh one instead of a reused one.
        // The final false argument makes both immutable.
        if (pendingIntent != null) {
            try {
                pendingIntent.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pendingIntent = PendingIntentCompat.getActivity(
                this,
                requestID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT,
                false
        );

        // Tapping the notification fires this intent, and setAutoCancel removes the notification
        // at the same time.
        builder.setContentIntent(pendingIntent);
        NotificationManager notiManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing else in this class updates or cancels this ID after posting.
        notiManager.notify(requestID, builder.build());
    }

    /**
     * Copies the default display's metrics into the cached field. Only density is read, for image
     * scaling.
     */
    public void setScreenSize() {
        mDisplayMetrics = new DisplayMetrics();

        WindowManager wm = ((WindowManager) getSystemService(WINDOW_SERVICE));
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    /**
     * The first call fills the cache and later calls reuse it, so a density change while the
     * service is alive does not affect scaling.
     */
    public DisplayMetrics getScreenSize() {
        if (mDisplayMetrics == null)
            setScreenSize();

        return mDisplayMetrics;
    }

}
