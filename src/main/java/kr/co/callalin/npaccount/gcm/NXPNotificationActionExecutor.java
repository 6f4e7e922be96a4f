/*
 * Carries out a notification button's action and reports the click to the server. handleAction
 * switches on the button's action. The link and launch actions start an activity from an intent
 * built by NXPNotificationIntentBuilder, while Upstream posts an NXPToyUpstreamRequest through the
 * shared request postman. sendActionClickLog is a separate call that flattens the message and
 * button into a key/value map and posts it as an NXPToyPushLogRequest. The context is held weakly,
 * so every activity-starting path does nothing once the context has been collected; the two
 * network paths do not need it.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.content.Intent;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationActionInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationBitmapImageInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.gcm.request.NXPToyUpstreamRequest;
import kr.co.callalin.npaccount.push.request.log.NXPToyPushLogRequest;

public class NXPNotificationActionExecutor {

	/**
	 * Weak so that a long-lived executor does not keep the context alive; it is read only through
	 * getContext.
	 */
	WeakReference<Context> contextWeakReference;

	public NXPNotificationActionExecutor(Context context) {
		this.contextWeakReference = new WeakReference<Context>(context);
	}

	/**
	 * Returns null once the referent is gone, and each caller treats that as a reason to skip its
	 * action.
	 */
	private Context getContext() {
		if (this.contextWeakReference == null) {
			return null;
		}

		return this.contextWeakReference.get();
	}

	private void handleAppLaunchAction(NXPNotificationMessage message) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		Intent intent = NXPNotificationIntentBuilder.getLaunchingIntent(context);

		// NEW_TASK is required because the context may not be an activity, and startActivity from
		// a non-activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NXPNotificationIntentBuilder.setNotificationMessageBundleExtra(intent, message);
		// Passes true where the notification builder passes its isGroup value.
		NXPNotificationIntentBuilder.setClickInformationBundleExtra(intent, message, true);
		context.startActivity(intent);
	}

	private void handleAppLinkAction(NXPNotificationActionInfo actionInfo) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		Intent intent = NXPNotificationIntentBuilder.getOpenAppIntent(context, actionInfo.url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void handleDeepLinkAction(NXPNotificationMessage message, NXPNotificationActionInfo actionInfo) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		// Built the same way as for AppLink, from the action URL alone.
		Intent intent = NXPNotificationIntentBuilder.getOpenAppIntent(context, actionInfo.url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void handleUpstreamAction(NXPNotificationMessage message, NXPNotificationButtonInfo buttonInfo) {
		NXPToyUpstreamRequest request = new NXPToyUpstreamRequest(buttonInfo, message);
		// The listener only logs the result, so a failed upstream request is neither retried nor
		// reported to the caller.
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				ToyLog.d("handleUpstreamAction request was successful. response:"+ result);
			}
		});
	}

	private void handleWebLinkAction(NXPNotificationActionInfo actionInfo) {
		Context context = getContext();
		if (context == null) {
			return;
		}

		Intent intent = NXPNotificationIntentBuilder.getOpenWebIntent(context, actionInfo.url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void handleAction(NXPNotificationMessage message, NXPNotificationButtonInfo buttonInfo) {
		// Actions without a case here, such as NotDefined, reach default and are ignored.
		switch (buttonInfo.actionInfo.action) {
		case DeepLink:
			handleDeepLinkAction(message, buttonInfo.actionInfo);
			break;

		case WebLink:
			handleWebLinkAction(buttonInfo.actionInfo);
			break;

		case AppLink:
			handleAppLinkAction(buttonInfo.actionInfo);
			break;

		case Upstream:
			handleUpstreamAction(message, buttonInfo);
			break;

		case AppLaunch:
			handleAppLaunchAction(message);
			break;

		default:
			break;
		}
	}

	public void sendActionClickLog(NXPNotificationMessage message, NXPNotificationButtonInfo buttonInfo) {
		Map<String, Object> logDataMap = new HashMap<String, Object>();
		// Each optional message field below is added only when non-empty, so absent fields are
		// left out of the map rather than sent as blanks.
		logDataMap.put("pushlogtype", "1");

		if (NXStringUtil.isNotEmpty(message.svcId))
			logDataMap.put("toyserviceid", message.svcId);

		if (NXStringUtil.isNotEmpty(message.pushId))
			logDataMap.put("pushid", message.pushId);

		if (NXStringUtil.isNotEmpty(message.metaString))
			logDataMap.put("meta", message.metaString);

		if (NXStringUtil.isNotEmpty(message.body))
			logDataMap.put("body", message.body);

		if (NXStringUtil.isNotEmpty(message.subject))
			logDataMap.put("subject", message.subject);

		if (NXStringUtil.isNotEmpty(message.bigContentText))
			logDataMap.put("bigcontenttext", message.bigContentText);

		if (NXStringUtil.isNotEmpty(message.bigContentTitle))
			logDataMap.put("bigcontenttitle", message.bigContentTitle);

		if (NXStringUtil.isNotEmpty(message.url))
			logDataMap.put("contenturl", message.url);

		if (NXStringUtil.isNotEmpty(message.sound))
			logDataMap.put("push_sound", message.sound);

		if (NXStringUtil.isNotEmpty(message.iconUrl))
			logDataMap.put("iconurl", message.iconUrl);

		if (NXStringUtil.isNotEmpty(message.console))
			logDataMap.put("console", message.console);

		NXPNotificationBitmapImageInfo bigPictureImageInfo = message.bigPictureImageInfo;
		// Checks for a missing big picture before reading its URL.
		if (bigPictureImageInfo != null && NXStringUtil.isNotEmpty(bigPictureImageInfo.imgUrl))
			logDataMap.put("thumbnail", message.bigPictureImageInfo.imgUrl);

		// Stored as an Integer, unlike the string values around it, and only when isDecimal
		// accepts the text; otherwise the key is left out.
		if (NXStringUtil.isDecimal(message.abGroup))
			logDataMap.put("abgroup", Integer.parseInt(message.abGroup));

		logDataMap.put("contenttype", Integer.toString(message.styleInfo.styleType.getType()));

		logDataMap.put("pushactiontype", Integer.toString(buttonInfo.actionInfo.action.getValue()));
		logDataMap.put("actionname", buttonInfo.name);
		// These two values are the same for every click logged here.
		logDataMap.put("localpushflag", "0");
		logDataMap.put("pushsourcetype", "toy");

		// No case breaks before AppLaunch, so control falls through. DeepLink adds actiontype and
		// actionurl; WebLink, AppLink and Upstream add only actionurl; AppLaunch adds neither. All
		// five then post the log, and any other action posts nothing.
		switch (buttonInfo.actionInfo.action) {
			case DeepLink:
				logDataMap.put("actiontype", buttonInfo.actionInfo.actionType.getType());

			case WebLink:
			case AppLink:
			case Upstream:
				logDataMap.put("actionurl", buttonInfo.actionInfo.url);

			case AppLaunch:
				NXPToyPushLogRequest request = new NXPToyPushLogRequest(logDataMap, message);

				NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
					@Override
					public void onComplete(NXToyResult result) {
						ToyLog.d("handle toyPushLog request was successful. response:"+ result);
					}

				});
				break;

			default:
				break;
		}
	}
}
