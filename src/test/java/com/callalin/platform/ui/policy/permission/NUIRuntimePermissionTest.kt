package com.callalin.platform.ui.policy.permission

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.callalin.core_ktx.core.utils.NXPNXLogDelegate
import com.callalin.platform.ui.base.NUINXLogDelegate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runtime permission requests: the granted shortcut, the system round trip and stale answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUIRuntimePermissionTest {

    private lateinit var activity: Activity

    private class Answer {
        var calls = 0
        var code = 0
        var permissions: Array<String> = arrayOf()
        var results = IntArray(0)
        val callback: (Int, Array<String>, IntArray) -> Unit = { c, p, r ->
            calls++; code = c; permissions = p; results = r
        }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The request logs go nowhere in tests.
        NUINXLogDelegate.nxLogDelegate = object : NXPNXLogDelegate {
            override fun sendNXLog(key: String, jsonData: String) {}
        }
    }

    private fun info(vararg permissions: String) =
        NUIRequestPermissionInfo().apply { permissions.forEach { addPermission(it) } }

    @Test
    fun grantedPermissionsAnswerWithoutAskingTheSystem() {
        shadowOf(activity.application).grantPermissions(CAMERA)
        val answer = Answer()

        NUIRuntimePermission.requestPermissions(activity, info(CAMERA), 7001, answer.callback)

        assertEquals(1, answer.calls)
        assertArrayEquals(arrayOf(CAMERA), answer.permissions)
        assertArrayEquals(intArrayOf(PERMISSION_GRANTED), answer.results)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun deniedPermissionsAreAskedAndAnswersMatchedByName() {
        val answer = Answer()

        NUIRuntimePermission.requestPermissions(activity, info(CAMERA, RECORD_AUDIO), 7002, answer.callback)

        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(7002, asked.requestCode)
        assertArrayEquals(arrayOf(CAMERA, RECORD_AUDIO), asked.requestedPermissions)
        assertEquals(0, answer.calls)

        // The system may answer in another order; results follow the requested order.
        NUIRuntimePermission.onRequestPermissionsResult(activity, 7002, arrayOf(RECORD_AUDIO, CAMERA), intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED))

        assertEquals(1, answer.calls)
        assertEquals(7002, answer.code)
        assertArrayEquals(arrayOf(CAMERA, RECORD_AUDIO), answer.permissions)
        assertArrayEquals(intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED), answer.results)
    }

    @Test
    fun answerToAnOlderRequestIsDropped() {
        val first = Answer()
        val second = Answer()
        NUIRuntimePermission.requestPermissions(activity, info(CAMERA), 7003, first.callback)
        NUIRuntimePermission.requestPermissions(activity, info(RECORD_AUDIO), 7004, second.callback)

        NUIRuntimePermission.onRequestPermissionsResult(activity, 7003, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(0, first.calls)

        NUIRuntimePermission.onRequestPermissionsResult(activity, 7004, arrayOf(RECORD_AUDIO), intArrayOf(PERMISSION_GRANTED))
        assertEquals(1, second.calls)
        assertArrayEquals(intArrayOf(PERMISSION_GRANTED), second.results)
    }
}
