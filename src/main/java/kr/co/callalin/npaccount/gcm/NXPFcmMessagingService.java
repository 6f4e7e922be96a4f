/*
 * Messaging service that forwards remote and local push messages to Unity and Unreal through
 * metaString. It uses the same fallback rules as NXPFcmEngineImpl, but acts as its own context and
 * notification display. Remote messages are first handled by the base class in onMessageReceived.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

public class NXPFcmMessagingService extends NXPBaseFcmMessagingService {

    public NXPFcmMessagingService() {
        super("NXPFcmMessagingService", true);
        ToyLog.dd("Init NXPFcmMessagingService");
    }

    /**
     * Sends metaString as it is, with no reshaping of "extension". On a link error or any other
     * exception, a non-forced message is shown as a system notification. Forced messages and
     * messages with isForeground "1" are shown after the try in every case.
     */
    @Override
    protected void notify(NXPNotificationMessage message, Bundle intent) {
        ToyLog.d("NXFcm Notification : Engine notifyNotification");

        boolean isForce = message.isForce;

        try {
            ToyLog.d("Notify Engine sendMessage");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", message.metaString);
            NXPUnreal.forwardNotification(message);
        }
        catch (UnsatisfiedLinkError ue){
            ue.printStackTrace();
            if( isForce == false )
                notifyNotification(this, message, intent, true);
        }
        catch (Exception e){
            e.printStackTrace();
            if( isForce == false )
                notifyNotification(this, message, intent, true);
        }

        if ( "1".equals(message.isForeground) || isForce)
            notifyNotification(this, message, intent, true);
    }

    @Override
    public void onLocalPush(Context context, Bundle data) {
        ToyLog.d("Received local notification on Engine onLocalPush");

        // Builds the message from the local push Bundle here, because this override receives no
        // ready message object.
        NXPNotificationMessage message = new NXPNotificationMessage(context, data);

        // In the foreground the push goes only to the engines. In the background it becomes a
        // system notification with false as the last argument.
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(
                    "Received local notification on foreground at Engine.");

            //앱이 실행 중일때
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification",
                    message.metaString);
            NXPUnreal.forwardNotification(message);
        } else {
            notifyNotification(
                    context, message, data, false);


        }

    }

    /**
     * All handling is done by the base class. This override only adds a log line after it.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        ToyLog.d("Engine onMessageReceived");
    }
}
