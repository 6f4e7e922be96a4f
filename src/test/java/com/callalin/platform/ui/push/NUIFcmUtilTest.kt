package com.callalin.platform.ui.push

import android.app.Application
import com.callalin.core.requestpostman.FakeToyServer
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The FCM token request: its result reaches the caller's listener once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIFcmUtilTest {

    @Test
    fun aFailedTokenRequestIsReportedOnce() {
        val context = RuntimeEnvironment.getApplication()
        FirebaseApp.clearInstancesForTest()
        // This project's Firebase options carry no valid API key, so the token request fails.
        FirebaseApp.initializeApp(context)
        val results = mutableListOf<Int>()

        NUIFcmUtil().getFcmToken(context) { code, _ -> results.add(code) }
        FakeToyServer.await { results.isNotEmpty() }

        assertEquals(listOf(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.code), results)
    }
}
