/*
 * Acts as the target activity for notification clicks: each launch passes an intent to
 * NUINotificationActionProcessor and then finishes immediately.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * When pushed and clicked, it serves as a system PendingIntent.
 *
 */
internal class NUINotificationOpenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NUINotificationActionProcessor.processFromContext(this, intent)
        // Calling finish in onCreate ends the activity before any window is shown.
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        NUINotificationActionProcessor.processFromContext(this, this.intent)
        finish()
    }
}
