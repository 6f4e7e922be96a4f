/*
 * An activity receives the login callback URI, converts it with NUINexonPlayDataHandler, sends the
 * resulting Bundle as a local broadcast, and finishes at once. The broadcast carries
 * KEY_BROADCAST_ACTION and puts the Bundle under the extra "bundle". onCreate and onNewIntent both
 * run the same handling.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R

internal class NUINexonPlayLoginCallbackActivity : Activity() {

    private lateinit var dataHandler: NUINexonPlayDataHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToyLog.dd("onCreate(), hashcode: ${hashCode()}")
        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)
        // dataHandler is lateinit, so it has to be assigned before handleLoginResult runs.
        dataHandler = NUINexonPlayDataHandler()
        this.handleLoginResult()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ToyLog.dd("onNewIntent(), hashcode: ${hashCode()}")
        handleLoginResult()
    }

    private fun handleLoginResult() {
        // If the intent has no data URI, or the handler returns null, the receiver still gets a
        // Bundle with the error flag set. A broadcast is therefore sent in every case.
        val data = intent?.data?.let {
            dataHandler.createLoginResult(it) ?: run {
                ToyLog.e(Authentication.AUTHENTICATION, "onNewIntent was called, but there was no data bundle.")
                bundleOf().apply {
                    putBoolean(NUINexonPlayDataHandler.KEY_RESPONSE_ERROR, true)
                }
            }
        } ?: run {
            ToyLog.e(Authentication.AUTHENTICATION, "onNewIntent was called, but there was no data bundle.")
            bundleOf().apply {
                putBoolean(NUINexonPlayDataHandler.KEY_RESPONSE_ERROR, true)
            }
        }

        val intent = Intent().apply {
            action = NUINexonPlayDataHandler.KEY_BROADCAST_ACTION
            putExtra("bundle", data)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        finish()
    }
}
