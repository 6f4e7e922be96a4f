/*
 * Saves a map of group ids to group names through the notification preference helper and expects
 * an equal map back. The Robolectric application gives the helper a context to store through.
 */
package com.callalin.platform.ui.push

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The notification groups that have a summary are kept between pushes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUINotificationSharedPreferenceUtilsTest {

    @Test
    fun savedGroupsReadBackAsSaved() {
        val context = RuntimeEnvironment.getApplication()
        // The second name contains a comma and a space, and the assertion requires it back
        // unchanged, so the stored form must keep such characters intact.
        val groups = mapOf(1 to "event news", 2 to "guild, chat")

        NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groups)

        assertEquals(groups, NUINotificationSharedPreferenceUtils.getGroupsInfo(context))
    }
}
