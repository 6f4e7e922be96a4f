/*
 * Hosts a browser-based LINE login in a Custom Tab and reports the outcome as its activity result.
 * The first onResume opens the login URI from NUILineWebOAuthDataHandler. The redirect comes back
 * through onNewIntent, which parses it and finishes with 200 plus the bundle, or with 400. If the
 * activity resumes again without a redirect, it finishes with 0. hasOpenedBrowserAlready is saved
 * and restored so that a recreated activity does not open the browser twice.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsIntent

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NUILineWebOAuthCustomTabActivity : Activity() {
    private var browserPackageName = ""
    /**
     * Set by onNewIntent so the delayed check in onResume does not replace a real redirect result
     * with a cancel.
     */
    private var isCalledOnNewIntent = false

    private lateinit var dataHandler : NUILineWebOAuthDataHandler
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty or absent package leaves the choice of browser for the Custom Tab to the
        // system.
        this.browserPackageName = intent.getStringExtra(KEY_PACKAGE_NAME) ?: ""
        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onCreate(), hashcode: ${hashCode()}")

        dataHandler = NUILineWebOAuthDataHandler(this.applicationContext)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        isCalledOnNewIntent = true
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onNewIntent(), hashcode: ${hashCode()}")
        intent?.data?.let {
            val resultBundle = dataHandler.createLoginResult(it)
            // Both the token and the id must be present; if either is missing, the login ends with
            // status 400 and no data.
            if (!resultBundle.containsKey("KEY_ACCESSTOKEN") || !resultBundle.containsKey("KEY_ID")) {
                setResult(400, Intent())
                finish()
            } else {
                val resultIntent = Intent()
                // The bundle travels under the extra key "bundle", and a caller must read it back
                // under that name.
                resultIntent.putExtra("bundle", resultBundle)
                setResult(200, resultIntent)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ToyLog.dd("NUILineWebOAuthCustomTabActivity " +
            "onResume(), hashcode: ${hashCode()}, " +
            "hasOpenedBrowserAlready: $hasOpenedBrowserAlready, " +
            "packageName: $browserPackageName")


        if (hasOpenedBrowserAlready.not()) {
            hasOpenedBrowserAlready = true

            CustomTabsIntent.Builder()
                .build()
                .apply {
                    if (browserPackageName.isNotBlank()) {
                        intent.setPackage(browserPackageName)
                    }
                }
                .launchUrl(this, dataHandler.createLoginUri())
        } else {
            // Returned from the browser without a redirect: treat as cancelled after a short wait
            CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                // onNewIntent normally runs before the following onResume, so checking the flag
                // after the wait leaves a redirect that set it free to report its own result.
                if (isCalledOnNewIntent.not()) {
                    setResult(0, Intent())
                    finish()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onSaveInstanceState(), hashcode: ${hashCode()}")
        // Persisting the flag keeps a recreated activity from launching the Custom Tab a second
        // time when it resumes.
        outState.putBoolean(KEY_CUSTOM_TAB_OPENED, hasOpenedBrowserAlready)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ToyLog.dd("NUILineWebOAuthCustomTabActivity onRestoreInstanceState(), hashcode: ${hashCode()}")
        hasOpenedBrowserAlready = savedInstanceState.getBoolean(KEY_CUSTOM_TAB_OPENED, false)
    }

    private var hasOpenedBrowserAlready = false

    companion object {
        const val KEY_PACKAGE_NAME = "keyBrowserPackageName"
        const val KEY_CUSTOM_TAB_OPENED = "keyCustomTabOpened"
    }
}
