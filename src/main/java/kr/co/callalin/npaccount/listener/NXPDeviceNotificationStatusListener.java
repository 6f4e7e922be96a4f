/*
 * Callback that receives the device's notification status as an NPDeviceNotificationStatus value.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus;

public interface NXPDeviceNotificationStatusListener {
	void onResult(NPDeviceNotificationStatus deviceNotificationStatus);
}
