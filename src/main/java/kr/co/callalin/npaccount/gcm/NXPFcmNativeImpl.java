/*
 * FcmInterface with no engine bridge. Remote notifications are not forwarded anywhere, and a local
 * push becomes a system notification only when the app is not in the foreground.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

public class NXPFcmNativeImpl implements NXPBaseFcmMessagingService.FcmInterface {

    NXPBaseFcmMessagingService fcmMessagingService;

    public NXPFcmNativeImpl(NXPBaseFcmMessagingService fcmMessagingService){
        this.fcmMessagingService = fcmMessagingService;
    }

    @Override
    public void notifyNotification(NXPNotificationMessage nxPostmanMessage, Bundle remoteMessage)
    {
        //native engine 에서는 unity나 unreal에 알림이 전달되지 않음.
    }

    @Override
    public void onLocalPush(Context context, Bundle data, NXPNotificationMessage message) {
        // In the foreground the local push is only logged, so nothing is shown to the user.
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d("Received local notification on foreground.");
        } else {

            fcmMessagingService.notifyNotification(context, message, data, false);
        }
    }

}
