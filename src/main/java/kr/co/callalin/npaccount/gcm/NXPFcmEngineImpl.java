/*
 * Forwards remote and local push messages to the Unity and Unreal bridges (NXPUnity, NXPUnreal) as
 * an FcmInterface. If forwarding fails, or the message asks for it, a system notification is shown
 * instead through the owning NXPBaseFcmMessagingService. The service given to the constructor
 * supplies the context and the notification display.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPFcmEngineImpl implements NXPBaseFcmMessagingService.FcmInterface {

    NXPBaseFcmMessagingService fcmMessagingService;

    public NXPFcmEngineImpl(NXPBaseFcmMessagingService fcmMessagingService){
        this.fcmMessagingService = fcmMessagingService;
    }

    @Override
    public void notifyNotification(NXPNotificationMessage nxPostmanMessage, Bundle remoteMessage)
    {
        ToyLog.d("NXFcm Notification : Engine notifyNotification");

        Context context = fcmMessagingService.getApplicationContext();
        boolean isForce = nxPostmanMessage.isForce;
        String meta = nxPostmanMessage.originalJsonstring;

        // The "extension" field arrives as a JSON string and is replaced by the parsed object, so
        // "extension":"{\"a\":1}" becomes "extension":{"a":1}. If either parse fails, meta keeps
        // the original string and is sent unchanged.
        JSONObject sourceJson = null;
        try
        {
            sourceJson = new JSONObject(meta);

            if( sourceJson.has("extension") )
            {
                String extension = sourceJson.optString("extension", "{}");
                sourceJson.remove("extension");
                sourceJson.put("extension", new JSONObject(extension));
            }
            meta = sourceJson.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // On a link error or any other exception, a non-forced message is shown as a system
        // notification so it still reaches the user. Forced messages are skipped in these catch
        // blocks.
        try {

            ToyLog.d("Notify Engine sendMessage");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", meta);
            NXPUnreal.forwardNotification(nxPostmanMessage);
        }
        catch (UnsatisfiedLinkError ue){
            ue.printStackTrace();
            if( isForce == false )
                fcmMessagingService.notifyNotification(context, nxPostmanMessage, remoteMessage, true);
        }
        catch (Exception e){
            e.printStackTrace();
            if( isForce == false )
                fcmMessagingService.notifyNotification(context, nxPostmanMessage, remoteMessage, true);
        }

        // Messages with isForeground "1" and forced messages always get a system notification. A
        // forced message is shown only here, even after a failed send.
        if ( "1".equals(nxPostmanMessage.isForeground) || isForce)
            fcmMessagingService.notifyNotification(context, nxPostmanMessage, remoteMessage, true);
    }

    /**
     * A local push goes to the engines only while the app runs in the foreground. Otherwise it is
     * shown as a system notification, with false as the last argument where remote messages pass
     * true.
     */
    @Override
    public void onLocalPush(Context context, Bundle data, NXPNotificationMessage message) {
        ToyLog.d("Received local notification on Engine onLocalPush");

        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(
                    "Received local notification on foreground at Engine.");

            //앱이 실행 중일때
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification",
                    message.originalJsonstring);
            NXPUnreal.forwardNotification(message);
        } else {
            fcmMessagingService.notifyNotification(
                    context, message, data, false);
        }
    }
}
