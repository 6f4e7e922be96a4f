/*
 * Assembles an Android notification from a push message. build sets the text, icons and a tap
 * intent that relaunches the app with the message attached. It then picks a layout from the
 * message's style: expanded text, a big picture, a banner image or a custom video view, falling
 * back to text when an image cannot be fetched. Buttons become at most three actions. Sound is set
 * on the builder before O and chosen through a channel id from O on. Images are downloaded
 * synchronously inside build, and the single builder instance is shared with getCompatBuilder and
 * setGroup.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.callalin.platform.ui.R;

import com.callalin.core.util.NXStringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationStyleInfo;

public class NXPNotificationBuilder {

	NotificationCompat.Builder builder;

	public NXPNotificationBuilder(Context context)
	{
		// Created with an empty channel id, which build replaces on O and later.
		builder =  new NotificationCompat.Builder(context, "");
	}

	/**
	 * Returns null for null or empty input, so blank fields leave the text unset. From N on it
	 * uses legacy mode, which the one-argument call used implicitly.
	 */
	@SuppressWarnings("deprecation")
	private Spanned fromHtml(String html){

		if(NXStringUtil.isNullOrEmpty(html)) {
			return null;
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}else{
			return Html.fromHtml(html);
		}
	}

	/**
	 * Expanded views prefer the big-content text and fall back to the body; the title getter below
	 * does the same with bigContentTitle and subject.
	 */
	private String getAvailableBodyInExpandedNotification(NXPNotificationMessage message) {
		if (NXStringUtil.isNotEmpty(message.bigContentText)) {
			return message.bigContentText;
		}
		return message.body;
	}

	private String getAvailableTitleInExpandedNotification(NXPNotificationMessage message) {
		if (NXStringUtil.isNotEmpty(message.bigContentTitle)) {
			return message.bigContentTitle;
		}
		return message.subject;
	}

	private Bitmap getLargeIconBitmap(String imageUrl) {
		if (NXStringUtil.isNotEmpty(imageUrl)) {
			return downloadImage(imageUrl);
		}

		return null;
	}

	private boolean isExistSoundFile(Context context, String soundName) {
		// getIdentifier returns 0 when no raw resource has that name, which decides between the
		// custom sound and the default sound.
		int id = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());

		return (id != 0);
	}

	/**
	 * Scales to exactly the given size with no aspect-ratio correction and no filtering. Returns
	 * null for a null source or a non-positive size.
	 */
	private Bitmap resizeBitmapImage(Bitmap source, int width, int height) {
		if (source == null || width <= 0 || height <= 0) {
			return null;
		}

		return Bitmap.createScaledBitmap(source, width, height, false);
	}

	private Bitmap samplingBitmapImage(Bitmap source, int maxWidth, int maxHeight) {
		if (source == null || maxWidth <= 0 || maxHeight <= 0) {
			return null;
		}

		int width = source.getWidth();
		int height = source.getHeight();

		// Images already within both limits are returned as they are.
		if (width <= maxWidth && height <= maxHeight) {
			return source;
		}

		// One integer factor for both sides keeps the aspect ratio. For example, a 1000x500 image
		// with a 400x300 limit gives max(ceil 2.5, ceil 1.67) = 3, so it becomes 333x167.
		int sampleSize = Math.max((int)Math.ceil((float)width / maxWidth), (int)Math.ceil((float)height / maxHeight));

		int newWidth = Math.round((float)width/sampleSize);
		int newHeight = Math.round((float)height/sampleSize);

		return resizeBitmapImage(source, newWidth, newHeight);
	}

	public Notification build(Context context, NXPNotificationMessage message, boolean isGroup, int notificationId) {
		builder.setContentText(fromHtml(message.body));
		builder.setContentTitle(fromHtml(message.subject));

		builder.setSmallIcon(message.iconResource);
		builder.setAutoCancel(true);

		builder.setCategory(Notification.CATEGORY_RECOMMENDATION);

		// Zero is treated as no colour, so a colour value of 0 is never applied.
		if (message.color != 0) {
			builder.setColor(message.color);
		}

		Intent launchIntent = NXPNotificationIntentBuilder.getLaunchingIntent(context);
		if (launchIntent != null) {
			NXPNotificationIntentBuilder.setNotificationMessageBundleExtra(launchIntent, message);
			NXPNotificationIntentBuilder.setClickInformationBundleExtra(launchIntent, message, isGroup);

			// The code serves both as the PendingIntent request code and as the intent action.
			// Intents built with different codes then differ under Intent.filterEquals, so
			// FLAG_UPDATE_CURRENT does not overwrite another notification's extras.
			final int REQUEST_CODE = NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context);
			launchIntent.setAction(String.valueOf(REQUEST_CODE));

			int flag;
			// From S on, each PendingIntent must declare its mutability; IMMUTABLE keeps these
			// extras fixed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			} else {
				flag = PendingIntent.FLAG_UPDATE_CURRENT;
			}
			PendingIntent launchPendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, launchIntent, flag);

			builder.setContentIntent(launchPendingIntent);
		}

		switch (message.styleInfo.styleType) {
			case Banner: {
				// The banner image is stretched to exactly these bounds, and versions before N use
				// a separate height resource.
				int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_banner_view_image_max_width);
				int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					maxHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_banner_view_image_max_height_in_older_version);
				}

				RemoteViews imageNotification = new RemoteViews(context.getPackageName(), R.layout.nxp_notification_banner_image_view);
				Bitmap resizedBitmap = resizeBitmapImage(downloadImage(message.bigPictureImageInfo.imgUrl), maxWidth, maxHeight);
				if (resizedBitmap != null) {
					imageNotification.setImageViewBitmap(R.id.banner_image_view, resizedBitmap);
					// The same banner view serves as both the collapsed and the expanded content.
					builder.setCustomContentView(imageNotification);
					builder.setCustomBigContentView(imageNotification);
					break;
				}
				// Without the banner image, fall through to the normal text notification.
			}

			case GIF:
			case Normal: {
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(fromHtml(getAvailableBodyInExpandedNotification(message))).setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message))));

				Bitmap largeIcon = getLargeIconBitmap(message.iconUrl);
				if (largeIcon != null) {
					builder.setLargeIcon(largeIcon);
				}
				break;
			}

			case Image: {
				int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width);
				int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height);
				// A null result here means the download failed or the data could not be decoded.
				Bitmap resizedBitmap = samplingBitmapImage(downloadImage(message.bigPictureImageInfo.imgUrl), maxWidth, maxHeight);
				if (resizedBitmap != null) {
					builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resizedBitmap).setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message))).setSummaryText(fromHtml(getAvailableBodyInExpandedNotification(message))));
				} else {
					/* In bad network environment, the image must be downloaded on the notification in short time. *
					 * Otherwise the image can not be shown. In this case, user has to see normal text notification. */
					builder.setStyle(new NotificationCompat.BigTextStyle().bigText(fromHtml(getAvailableBodyInExpandedNotification(message))).setBigContentTitle(fromHtml(getAvailableTitleInExpandedNotification(message))));
				}

				Bitmap largeIcon = getLargeIconBitmap(message.iconUrl);
				if (largeIcon != null) {
					builder.setLargeIcon(largeIcon);
				}
				break;
			}

			case Video: {
				builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
				RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.nxp_notification_video_expanded_view);
				contentView.setTextViewText(R.id.nxp_notification_video_expanded_title, fromHtml(getAvailableTitleInExpandedNotification(message)));
				contentView.setTextViewText(R.id.nxp_notification_video_expanded_body, fromHtml(getAvailableBodyInExpandedNotification(message)));

				int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_width);
				int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.notification_bitmap_image_max_height);
				Bitmap resizedBitmap = samplingBitmapImage(downloadImage(message.bigPictureImageInfo.imgUrl), maxWidth, maxHeight);
				// The play button is wired only when a thumbnail arrived and a video URL exists.
				if (resizedBitmap != null && NXStringUtil.isNotEmpty(message.url)) {
					contentView.setImageViewBitmap(R.id.nxp_notification_thumbnail_image_view, resizedBitmap);

					Intent playVideoIntent = NXPNotificationIntentBuilder.getVideoIntent(context, message.url, message.videoUrlType);
					int flag;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
					} else {
						flag = PendingIntent.FLAG_UPDATE_CURRENT;
					}
					contentView.setOnClickPendingIntent(R.id.nxp_notification_play_button, PendingIntent.getActivity(context, NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context), playVideoIntent, flag));
					contentView.setViewVisibility(R.id.nxp_notification_network_error_layout, View.GONE);
				} else {
					// Without the thumbnail, show the network error message instead of the video layout.
					String networkErrorMsg = "The Internet connection appears to be offline.";
					contentView.setTextViewText(R.id.nxp_notification_video_expanded_network_error_msg, networkErrorMsg);
					contentView.setViewVisibility(R.id.nxp_notification_video_layout, View.GONE);
				}
				builder.setCustomBigContentView(contentView);
				break;
			}

			default:
				break;
		}

		// Banner messages get no buttons, even when they fell back to the text layout because the
		// image failed.
		if (message.styleInfo.styleType != NXPNotificationStyleInfo.StyleType.Banner) {
			if (message.buttonInfoList != null && message.buttonInfoList.size() > 0) {
				// Buttons are taken in list order. For example, five buttons give the first three,
				// and any of those whose action is NotDefined is dropped without being replaced by
				// a later one.
				for (int i = 0; i < Math.min(message.buttonInfoList.size(), MAX_ACTION_SIZE); i++) {
					NXPNotificationButtonInfo info = message.buttonInfoList.get(i);
					if (info.actionInfo.action != NXPNotificationActionInfo.Action.NotDefined) {
						NotificationCompat.Action action = NXPNotificationActionBuilder.build(context, info, message, notificationId, NXPNotificationSharedPreferenceUtils.getCurrentRequestCode(context));
						builder.addAction(action);
					}
				}
			}
		}

		// Before O, priority and sound are per-notification settings; from O on they belong to the
		// channel, so only the channel id chosen for the sound is set.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			builder.setPriority(Notification.PRIORITY_HIGH);

			if (NXStringUtil.isNotEmpty(message.sound)
					&& isExistSoundFile(context, message.sound)) {
				// Builds an android.resource URI for res/raw/<name>, which resolves because the
				// lookup above found that resource.
				Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + message.sound);
				builder.setSound(soundUri);
			} else {
				builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
			}
		} else {
			builder.setChannelId(NXPNotificationManager.getInstance().getChannelId(context, message.sound));
		}

		return builder.build();
	}

	private final int MAX_ACTION_SIZE = 3;
	private final int CONNECTION_TIMEOUT_SIZE = 3000;

	/**
	 * Returns null on a malformed URL or an I/O failure. Connecting and reading may each take up
	 * to 3000 ms, and this blocks the calling thread.
	 */
	public Bitmap downloadImage(String imgUrl)
	{
		try {
			URL url = new URL(imgUrl);

	        URLConnection conn = url.openConnection();
	        conn.setConnectTimeout(CONNECTION_TIMEOUT_SIZE);
	        conn.setReadTimeout(CONNECTION_TIMEOUT_SIZE);

			return BitmapFactory.decodeStream(conn.getInputStream());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public NotificationCompat.Builder getCompatBuilder()
	{
		return builder;
	}

	/**
	 * Returns the shared builder, so a group set here applies to whatever build produces next.
	 */
	public NotificationCompat.Builder setGroup(String groupName) {
		builder.setGroup(groupName);
		return builder;
	}
}
