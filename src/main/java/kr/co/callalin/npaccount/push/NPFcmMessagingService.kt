/*
 * Receives Firebase token refreshes and incoming messages and passes both, with the application
 * context, to one NUIBaseFcmMessagingServiceImpl held by each service instance. The class is open
 * so it can be subclassed.
 */
package kr.co.callalin.npaccount.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.push.NUIBaseFcmMessagingServiceImpl

@ExcludeFromDocs
open class NPFcmMessagingService : FirebaseMessagingService() {
    private val serviceImpl = NUIBaseFcmMessagingServiceImpl();

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Only onNewToken calls the superclass before delegating; onMessageReceived delegates
        // directly.
        serviceImpl.onNewToken(applicationContext, token);
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        serviceImpl.onMessageReceived(applicationContext, remoteMessage);
    }
}
