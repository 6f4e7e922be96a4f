/*
 * Turns an NUINotificationMessage into an Android Notification by filling one shared
 * NotificationCompat.Builder field. The suspend build method sets the text, tap intent and style,
 * then the action buttons, then the channel or sound, and only then builds the result. Images and
 * large icons are fetched over the network while build runs. The picture, video, banner or
 * plain-text style is picked by the message's style type. setGroup changes the same builder, so it
 * only affects a notification if it is called before build.
 */
package com.callalin.platform.ui.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.callalin.core_ktx.core.extensions.isValidHttpUrl
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.push.model.NUINotificationActionInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage
import com.callalin.platform.ui.push.model.NUINotificationStyleInfo
import kotlin.math.roundToInt

/**
 * One instance holds one builder, so whatever a build call sets, such as a custom view or large
 * icon, stays on the builder for any later call on the same instance.
 */
internal class NUINotificationBuilder(val context: Context) {

    /**
     * Upper limit on how many entries of buttonInfoList become actions; entries past this index
     * are never read.
     */
    private val MAX_ACTION_SIZE = 3
    private val CONNECTION_TIMEOUT_SIZE = 3000

    /**
     * Created with an empty channel id; on API 26 and above build replaces it with the id from
     * NUINotificationManager, and below that the channel id is not used.
     */
    private var compatBuilder: NotificationCompat.Builder =
        NotificationCompat.Builder(context, "")

    suspend fun build(
        context: Context,
        message: NUINotificationMessage,
        isRemotePush: Boolean,
        notificationId: Int
    ): Notification {
        compatBuilder.setContentText(fromHtml(message.body))
        compatBuilder.setContentTitle(fromHtml(message.subject))
        compatBuilder.setSmallIcon(message.iconResource)
        compatBuilder.setAutoCancel(true)
        compatBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)

        // A color of 0 is treated as "not set" and leaves the platform's default accent color in
        // place.
        if (message.color != 0) {
            compatBuilder.color = message.color
        }

        // set DefaultIntent
        var defaultIntent: Intent? = NUIBaseFcmMessagingServiceImpl.customPushIntent
        // A custom intent stored on NUIBaseFcmMessagingServiceImpl takes priority; the launch
        // intent from NUINotificationIntentBuilder is used only when none is stored.
        if (defaultIntent == null) {
            defaultIntent = NUINotificationIntentBuilder().getLaunchingIntent(context)
        }
        // The same stored request code is read here and again for the video and action intents.
        val requestCode =
            NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context)
        defaultIntent?.let {
            val intentBuilder = NUINotificationIntentBuilder()
            intentBuilder.setNotificationMessageBundleExtra(it, message)
            intentBuilder.setClickInformationBundleExtra(it, message, isRemotePush)
            // PendingIntents that differ only in extras count as the same, so FLAG_UPDATE_CURRENT
            // would overwrite an earlier notification's extras. Setting the request code as the
            // action keeps each notification's intent distinct.
            it.action = requestCode.toString()

            // The flags are separate bits, so adding them is the same as OR-ing them. API 31 and
            // above requires an explicit mutability flag, so FLAG_IMMUTABLE is added only there.
            val pendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                it,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )
            compatBuilder.setContentIntent(pendingIntent)
        }

        // styleInfo must be non-null or this throws. The Image and Video branches also require
        // bigPictureImageInfo.
        val styleType = message.styleInfo!!.styleType
        when (styleType) {
            NUINotificationStyleInfo.StyleType.Image -> {
                val bitmap =
                    downloadImage(message.bigPictureImageInfo!!.imgUrl)
                // The downloaded image is scaled down, keeping its proportions, to fit the
                // configured maximum size; a failed download gives null here.
                val resizeBitmap = samplingBitmapImage(
                    bitmap,
                    context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width),
                    context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height)
                )
                // When no bitmap is available, the notification falls back to plain expanded text
                // so the message still shows.
                if (resizeBitmap != null) {
                    compatBuilder.setStyle(
                        NotificationCompat.BigPictureStyle()
                            .bigPicture(resizeBitmap)
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                            .setSummaryText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                    )
                } else {
                    compatBuilder.setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                            .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                    )
                }

                // The large icon is set only when a URL was given and its download succeeded.
                val largeIcon = message.iconUrl?.let { getLargeIconBitmap(it) }
                if (largeIcon != null) {
                    compatBuilder.setLargeIcon(largeIcon)
                }
            }

            NUINotificationStyleInfo.StyleType.Video -> {
                // DecoratedCustomViewStyle keeps the system header and frame around the custom
                // expanded layout set below.
                compatBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

                val remoteViews =
                    RemoteViews(
                        context.packageName,
                        R.layout.nxp_notification_video_expanded_view_light
                    )

                remoteViews.setTextViewText(
                    R.id.nxp_notification_video_expanded_title,
                    fromHtml(getAvailableTitleInExpandedNotification(message))
                )
                remoteViews.setTextViewText(
                    R.id.nxp_notification_video_expanded_body,
                    fromHtml(getAvailableBodyInExpandedNotification(message))
                )

                val bitmap =
                    downloadImage(message.bigPictureImageInfo!!.imgUrl)
                val resizeBitmap = samplingBitmapImage(
                    bitmap,
                    context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width),
                    context.resources.getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height)
                )

                val videoUrl = message.url
                // Showing the video layout needs both a thumbnail and a non-empty url. If either
                // is missing, the error text is shown instead.
                if (resizeBitmap != null && videoUrl != null && videoUrl.isNotEmpty()) {
                    remoteViews.setImageViewBitmap(
                        R.id.nxp_notification_thumbnail_image_view,
                        resizeBitmap
                    )

                    // With no videoUrlType the intent is null and the play button gets no
                    // PendingIntent.
                    val videoIntent = message.videoUrlType?.let {
                        NUINotificationIntentBuilder().getVideoIntent(
                            context,
                            videoUrl = message.url,
                            videoUrlType = it
                        )
                    }
                    if (videoIntent != null) {
                        val pendingIntentFlag =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
                        // Uses the same flag rules as the tap intent. The request code is read
                        // again from shared preferences.
                        val videoPendingIntent = PendingIntent.getActivity(
                            context,
                            NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context),
                            videoIntent,
                            pendingIntentFlag
                        )
                        remoteViews.setOnClickPendingIntent(
                            R.id.nxp_notification_play_button,
                            videoPendingIntent
                        )
                    }
                    // On success the error layout is hidden. The else branch does the reverse and
                    // hides the video layout.
                    remoteViews.setViewVisibility(
                        R.id.nxp_notification_network_error_layout,
                        View.GONE
                    )
                } else {
                    remoteViews.setTextViewText(
                        R.id.nxp_notification_video_expanded_network_error_msg,
                        "The Internet connection appears to be offline."
                    )
                    remoteViews.setViewVisibility(
                        R.id.nxp_notification_video_layout,
                        View.GONE
                    )
                }
                compatBuilder.setCustomBigContentView(remoteViews)
            }

            // Unlike the other styles, the banner image is stretched to exactly the configured
            // width and height, so its aspect ratio is not kept.
            NUINotificationStyleInfo.StyleType.Banner -> {
                val maxImageWidth =
                    context.resources.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_width)
                val maxImageHeight =
                    context.resources.getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height)

                val remoteViews =
                    RemoteViews(
                        context.packageName,
                        R.layout.nxp_notification_banner_image_view_light
                    )
                // Uses safe calls, so a missing bigPictureImageInfo or imgUrl just leaves bitmap
                // null instead of throwing.
                val bitmap =
                    message.bigPictureImageInfo?.imgUrl?.let { downloadImage(it) }
                val resizeBitmap = resizeBitmapImage(bitmap, maxImageWidth, maxImageHeight)

                // The banner layout replaces both the collapsed and expanded views only when an
                // image was obtained; otherwise just the text style below applies.
                if (resizeBitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.banner_image_view, resizeBitmap)
                    compatBuilder.setCustomContentView(remoteViews)
                    compatBuilder.setCustomBigContentView(remoteViews)
                }

                compatBuilder.setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                        .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                )
                // set large icon
                message.iconUrl?.let {
                    val largeIcon =
                        getLargeIconBitmap(it)
                    // Called even when the download fails, so the large icon can be set to null.
                    compatBuilder.setLargeIcon(largeIcon)
                }
            }
            // GIF messages are built the same way as Normal ones: expanded text plus an optional
            // large icon.
            NUINotificationStyleInfo.StyleType.GIF,
            NUINotificationStyleInfo.StyleType.Normal
            -> {
                // set expanded body
                compatBuilder.setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(fromHtml(getAvailableBodyInExpandedNotification(message)))
                        .setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message)))
                )

                // set large icon
                message.iconUrl?.let {
                    val largeIcon = getLargeIconBitmap(it)
                    compatBuilder.setLargeIcon(largeIcon)
                }
            }
        }

        // banner notifications get no action buttons
        if (styleType != NUINotificationStyleInfo.StyleType.Banner) {
            // Example: five buttons give min(5, 3) = 3, so only indexes 0 to 2 are looked at.
            val buttonSize =
                Math.min(message.buttonInfoList?.size ?: 0, MAX_ACTION_SIZE)

            for (i in 0 until buttonSize) {
                val buttonInfo = message.buttonInfoList!![i]
                // A skipped NotDefined entry still uses one of the three slots. If the first of
                // four buttons is NotDefined, only two actions are added.
                if (buttonInfo.actionInfo.action == NUINotificationActionInfo.Action.NotDefined) {
                    continue
                }

                val actionBuilder = NUINotificationActionBuilder()
                val action = actionBuilder.build(
                    context,
                    buttonInfo,
                    message,
                    notificationId,
                    NUINotificationSharedPreferenceUtils.getCurrentRequestCode(context)
                )
                compatBuilder.addAction(action)
            }
        }

        // On API 26 and above, sound and importance come from the notification channel, so the
        // channel id is the only thing set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getChannelId must return non-null or build throws here.
            compatBuilder.setChannelId(
                NUINotificationManager.getChannelId(context, message.sound)!!
            )
        } else {
            compatBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
            // Before API 26, the sound name must match a raw resource in the app package.
            // Otherwise, including when it is null or empty, the system default notification sound
            // is used.
            if (message.sound != null && message.sound!!.isNotEmpty() && isExistSoundFile(
                    context,
                    message.sound
                )
            ) {
                // Builds an android.resource URI that points at the raw resource with that name in
                // this package.
                val soundUri = Uri.parse(
                    "android.resource://" + context.packageName + "/raw/" + message.sound
                )
                compatBuilder.setSound(soundUri)
            } else {
                compatBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            }
        }

        // Everything set on the shared builder so far, including any group from an earlier
        // setGroup call, is baked into this Notification.
        return compatBuilder.build()
    }

    /**
     * Returns the shared builder itself, so callers can keep changing it, and those changes reach
     * the next build call.
     */
    fun setGroup(groupName: String?): NotificationCompat.Builder {
        compatBuilder.setGroup(groupName)
        return compatBuilder
    }

    /**
     * An empty bigContentText counts as missing, just like null, so the normal body is shown in
     * the expanded view.
     */
    private fun getAvailableBodyInExpandedNotification(message: NUINotificationMessage): String? {
        return if (message.bigContentText != null && message.bigContentText!!.isNotEmpty()) {
            message.bigContentText
        } else {
            message.body
        }
    }

    /**
     * Same fallback rule as for the body: a null or empty bigContentTitle falls back to subject.
     */
    private fun getAvailableTitleInExpandedNotification(message: NUINotificationMessage): String? {
        return if (message.bigContentTitle != null && message.bigContentTitle!!.isNotEmpty()) {
            message.bigContentTitle
        } else {
            message.subject
        }
    }

    @SuppressLint("DiscouragedApi")
    private fun isExistSoundFile(context: Context, sound: String?): Boolean {
        // getIdentifier returns 0 when no raw resource has that name, so 0 means the sound file
        // does not exist.
        val resourceId: Int = context.resources.getIdentifier(sound, "raw", context.packageName)
        return if (resourceId == 0) false else true
    }

    /**
     * Returns null for null or empty input, so setters receive null rather than an empty Spanned.
     * API 24 and above needs an explicit mode; LEGACY matches the older single-argument call.
     */
    private fun fromHtml(message: String?): Spanned? {
        if (message == null || message.isEmpty()) {
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        } else {
            return Html.fromHtml(message)
        }
    }

    /**
     * Gives null when the URL fails the HTTP check or when the download result holds a failure, so
     * callers only need a null check.
     */
    private suspend fun downloadImage(imgUrl: String?): Bitmap? {
        if (!imgUrl.isValidHttpUrl()) {
            return null
        }

        return NXPNetworkManager.downloadBitmap(imgUrl!!).getOrNull()
    }

    /**
     * Scales to exactly reqWidth by reqHeight without keeping proportions. Passing false turns
     * filtering off when scaling.
     */
    private fun resizeBitmapImage(source: Bitmap?, reqWidth: Int, reqHeight: Int): Bitmap? {
        return if (source == null || reqWidth <= 0 || reqHeight <= 0) {
            null
        } else Bitmap.createScaledBitmap(source, reqWidth, reqHeight, false)
    }

    /**
     * Returns the source unchanged when it already fits. Otherwise it divides both sides by one
     * whole-number factor, so the proportions are kept.
     */
    private fun samplingBitmapImage(source: Bitmap?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (source == null || maxWidth <= 0 || maxHeight <= 0) {
            return null
        }

        val width = source.width
        val height = source.height

        if (width <= maxWidth && height <= maxHeight) {
            return source
        }

        // Example: 2500x900 with a 1000x500 limit gives hRatio ceil(2.5)=3 and vRatio ceil(1.8)=2,
        // so the ratio is 3. Because the factor is rounded up to a whole number, the result can
        // end up well below the limit.
        val hRatio = Math.ceil((width.toFloat() / maxWidth).toDouble()).toInt()
        val vRatio = Math.ceil((height.toFloat() / maxHeight).toDouble()).toInt()
        val ratio = Math.max(hRatio, vRatio)

        // Continuing the example, 2500/3 and 900/3 round to 833x300, which fits inside both
        // limits.
        val reqWidth = (width.toFloat() / ratio).roundToInt()
        val reqHeight = (height.toFloat() / ratio).roundToInt()

        return resizeBitmapImage(source, reqWidth, reqHeight)
    }

    /**
     * An empty URL skips the network call. Any other string goes through downloadImage's URL
     * check.
     */
    private suspend fun getLargeIconBitmap(iconUrl: String): Bitmap? {
        return if (iconUrl.isNotEmpty()) {
            downloadImage(iconUrl)
        } else {
            null
        }
    }

}
