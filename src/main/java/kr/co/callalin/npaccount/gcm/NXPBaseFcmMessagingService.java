package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl;
import com.callalin.platform.ui.push.model.NUINotificationMessage;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

import org.json.JSONException;

@Deprecated
public class NXPBaseFcmMessagingService extends FirebaseMessagingService {

    /**
     * All work is delegated; this class only forwards the Firebase callbacks with the application
     * context.
     */
    private final NUIBaseFcmMessagingServiceImpl serviceImpl = new NUIBaseFcmMessagingServiceImpl();

    /**
     * Engine or native delivery of the older service (NXPFcmEngineImpl, NXPFcmNativeImpl).
     */
    public interface FcmInterface {
        void notifyNotification(NXPNotificationMessage message, Bundle bundle);
        void onLocalPush(Context context, Bundle bundle, NXPNotificationMessage message);
    }

    public NXPBaseFcmMessagingService() {
    }

    /**
     * For subclasses of the older service. The name and the engine flag are not used: the delegate
     * chooses engine or native delivery itself, from NXPEngine.
     */
    public NXPBaseFcmMessagingService(String name, boolean isEngine) {
    }

    @Deprecated
    @Override
    public void onNewToken(@NonNull String token) {
        // The super call runs before delegation so the base service handles the token first.
        super.onNewToken(token);
        serviceImpl.onNewToken(getApplicationContext(), token);
    }

    @Deprecated
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        serviceImpl.onMessageReceived(getApplicationContext(), remoteMessage);
    }

    @Deprecated
    public void onLocalPush(Context context, Bundle notificationBundle) throws JSONException {
        // The notification message is built from the same bundle before delegating; JSONException
        // from that parse propagates to the caller.
        serviceImpl.onLocalPush(context, notificationBundle, NUINotificationMessage.Companion.from(context, notificationBundle));
    }

    /**
     * Hands the message to the delegate's engine or native delivery. Subclasses may override it.
     */
    protected void notify(NXPNotificationMessage message, Bundle bundle) {
        serviceImpl.notify(getApplicationContext(), NUINotificationMessage.Companion.from(getApplicationContext(), bundle), bundle);
    }

    /**
     * Posts the message as a system notification through the delegate, which builds it again from
     * the same bundle the message was parsed from.
     */
    public void notifyNotification(Context context, NXPNotificationMessage message, Bundle bundle, boolean isRemotePush) {
        serviceImpl.notifyNotification(context, NUINotificationMessage.Companion.from(context, bundle), bundle, isRemotePush);
    }
}
