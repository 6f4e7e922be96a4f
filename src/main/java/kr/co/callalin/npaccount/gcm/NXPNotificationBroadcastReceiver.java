/*
 * Receives the broadcast sent when a notification button is tapped. It dismisses that notification
 * and hands the stored message and button to a background component that runs the action. On
 * Android O and later that component is a JobScheduler job whose extras carry both objects as JSON
 * strings; earlier versions start NXPNotificationService with the parcelables directly. Either
 * hand-off is skipped when its target class cannot be loaded.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPNotificationBroadcastReceiver extends BroadcastReceiver {

	/**
	 * A null or empty name, or any exception from Class.forName, reports the class as absent.
	 */
	private boolean isClassExist(String className) {
		if (NXStringUtil.isNullOrEmpty(className)) {
			return false;
		}

		boolean isClassExist = false;
		try {
			Class.forName(className);
			isClassExist = true;
		} catch (Exception e) {
			isClassExist = false;
		}
		return isClassExist;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			return;
		}

		int notificationId = -1;
		NXPNotificationButtonInfo buttonInfo = null;
		NXPNotificationMessage notificationMessage = null;

		try {
			// The parcelables are app classes, so the intent needs the app class loader to
			// unmarshal them.
			intent.setExtrasClassLoader(context.getClassLoader());
			notificationId = intent.getIntExtra("TOY_NOTIFICATION_ID", -1);

			// A missing bundle makes the next line throw. The catch logs it and leaves both
			// objects null, so only the cancel below can still run.
			Bundle bundle = intent.getBundleExtra("toy_notification_bundle_extra");
			notificationMessage = bundle.getParcelable("NOTIFICATION_MESSAGE");
			buttonInfo = bundle.getParcelable("BUTTON_INFO");
		}catch(Exception e) {
			ToyLog.e("Catch exception when getting parcelable extra. message is : " + e.getMessage());
		}

		// -1 is the default when the extra is absent, and zero or negative ids are never
		// cancelled.
		if (notificationId > 0) {
			NXPNotificationManager.getInstance().cancel(context, notificationId);
		}

		// Both objects are required; if either is missing, the tap only dismisses the
		// notification.
		if (notificationMessage != null && buttonInfo != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (false == isClassExist("kr.co.callalin.npaccount.gcm.NXPNotificationJobService")) {
					return;
				}

				ComponentName serviceName = new ComponentName(context, NXPNotificationJobService.class);
				JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

				// A PersistableBundle holds only simple types, so the parcelables travel as JSON
				// strings.
				String messageJson = NXJsonUtil.toJsonString(notificationMessage);
				String buttonInfoJson = NXJsonUtil.toJsonString(buttonInfo);

				PersistableBundle extras = new PersistableBundle();
				extras.putString("NOTIFICATION_MESSAGE", messageJson);
				extras.putString("BUTTON_INFO", buttonInfoJson);

				// The job id is fixed, so a second tap before the job runs replaces the pending
				// job instead of adding another.
				JobInfo job = new JobInfo.Builder(18322, serviceName)
						.setOverrideDeadline(0) // no wait (0ms wait)
						.setExtras(extras)
						.build();

				scheduler.schedule(job);
			} else {
				if (false == isClassExist("kr.co.callalin.npaccount.gcm.NXPNotificationService")) {
					return;
				}

				Intent serviceIntent = new Intent(context, NXPNotificationService.class);
				serviceIntent.setExtrasClassLoader(context.getClassLoader());
				serviceIntent.putExtra("BUTTON_INFO", buttonInfo);
				serviceIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
				context.startService(serviceIntent);
			}
		}
	}
}
