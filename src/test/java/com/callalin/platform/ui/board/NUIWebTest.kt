/*
 * Runs NUIWeb's show and close path once. The config manager is initialised with the activity's
 * application context before showWeb is called. An idle then lets the dialog fragment commit under
 * NUIWeb.TAG. After closeWeb, a second idle lets the removal run before the tag lookup and the
 * close callback's screen value are checked.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The SDK's web dialog: opened by showWeb under its tag, closed by closeWeb with the close
 * callback told the screen name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIWebTest {

    @Test
    fun showWebOpensTheDialogAndCloseWebDismissesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both context getters return the application context, and showWeb is called only after
        // this.
        NXPApplicationConfigManager.getInstance().initialize(object : NXPContextInterface {
            override fun getApplicationContext() = activity.applicationContext
            override fun getBaseContext() = activity.applicationContext
        })
        var closedScreen: Any? = null

        // The callback keeps only its first argument, the screen, for the final assert.
        NUIWeb.showWeb(activity, NUIWebInfo("https://example.invalid/notice"), false) { screen, _ ->
            closedScreen = screen
        }
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.fragmentManager.findFragmentByTag(NUIWeb.TAG) as NUIWebDialog
        assertTrue(dialog.dialog!!.isShowing)

        NUIWeb.closeWeb(activity)
        // Without this idle the fragment would still be found under the tag.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.fragmentManager.findFragmentByTag(NUIWeb.TAG))
        assertEquals("web", closedScreen)
    }
}
