/*
 * Checks how NUINotificationMessage.from turns a push Bundle of string extras into a message. A
 * remote push takes title, body, pushId, the JSON meta and the JSON extension. A Bundle with
 * isLocalPush set reads message and notificationID instead. setUp registers the Robolectric
 * application with the config manager before each test, because every case builds through from
 * with that context. The last case writes a built message to a Parcel and reads it back through
 * CREATOR.
 */
package com.callalin.platform.ui.push.model

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import org.robolectric.RuntimeEnvironment
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPContextInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Building a notification message from a push payload, remote and local.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NUINotificationMessageTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Both context accessors return the same application, so whatever the manager reads
        // through either one sees the test's context.
        NXPApplicationConfigManager.getInstance().initialize(object : NXPContextInterface {
            override fun getApplicationContext() = context
            override fun getBaseContext() = context
        })
    }

    private fun remotePush() = Bundle().apply {
        putString("senderNPSN", "77")
        putString("title", "Event")
        putString("body", "Come back")
        putString("pushId", "p-1")
        // Meta is a JSON object. force must be a JSON boolean for isForce to be true, and other
        // keys land in metaMap with their JSON value, so gift reads back as the Int 3.
        putString("meta", """{"force":true,"gift":3}""")
        // With this extension the test expects the Banner style. extensionBody becomes
        // bigContentText, and svcId is carried as a string.
        putString(
            "extension",
            """{"contentType":4,"extensionBody":"long body","svcId":"123",
               "buttons":[{"title":"Open","action":3},"not a button",{"title":"Web","action":0,"urls":{"webUrl":"https://example.invalid/w"}}]}"""
        )
    }

    @Test
    fun remotePushTakesBodyPushIdMetaAndExtension() {
        val message = NUINotificationMessage.from(context, remotePush())

        assertFalse(message.isLocalPush)
        assertEquals("Event", message.subject)
        assertEquals("Come back", message.body)
        assertEquals("p-1", message.pushId)
        assertTrue(message.isForce)
        assertEquals(3, message.metaMap["gift"])
        assertEquals("long body", message.bigContentText)
        assertEquals("123", message.svcId)
        assertEquals(NUINotificationStyleInfo.StyleType.Banner, message.styleInfo?.styleType)
        // The payload sends no group, so the message falls back to the default group key.
        assertEquals("notification.message.default.group", message.group)

        // The string element is skipped, but each button keeps its index in the array.
        val buttons = message.buttonInfoList!!
        assertEquals(listOf("Open", "Web"), buttons.map { it.name })
        assertEquals(listOf(0, 2), buttons.map { it.index })
        // The first button's action maps to AppLaunch. The second button carries urls.webUrl, maps
        // to WebLink and keeps that address as its url.
        assertEquals(NUINotificationActionInfo.Action.AppLaunch, buttons[0].actionInfo.action)
        assertEquals(NUINotificationActionInfo.Action.WebLink, buttons[1].actionInfo.action)
        assertEquals("https://example.invalid/w", buttons[1].actionInfo.url)
    }

    @Test
    fun localPushReadsMessageAndNotificationId() {
        // With isLocalPush set, the body and pushId entries are not used: the text comes from
        // message and the id from notificationID, which is why those two entries hold the word
        // ignored.
        val message = NUINotificationMessage.from(context, Bundle().apply {
            putString("isLocalPush", "true")
            putString("message", "Energy is full")
            putString("body", "ignored")
            putString("notificationID", "42")
            putString("pushId", "ignored")
            putString("meta", """{"force":false}""")
        })

        assertTrue(message.isLocalPush)
        assertEquals("Energy is full", message.body)
        assertEquals("42", message.pushId)
        assertFalse(message.isForce)
        // Without an extension the message still has the normal style.
        assertEquals(NUINotificationStyleInfo.StyleType.Normal, message.styleInfo?.styleType)
    }

    @Test
    fun aForceFlagSentAsTextStillBuildsTheMessage() {
        val message = NUINotificationMessage.from(context, remotePush().apply {
            // Replacing meta with force as the string "true" still builds the message. Only a JSON
            // boolean sets isForce, so it stays false.
            putString("meta", """{"force":"true"}""")
        })

        assertEquals("Come back", message.body)
        assertFalse(message.isForce)
    }

    @Test
    fun messageSurvivesTheParcelToTheNotificationService() {
        val message = NUINotificationMessage.from(context, remotePush())
        // The parcel is rewound to position 0 before reading, because writing leaves the position
        // at the end. recycle returns the parcel once the copy is built.
        val parcel = Parcel.obtain()
        message.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = NUINotificationMessage.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        // Comparing styleInfo and buttonInfoList with assertEquals requires those types to compare
        // by value across the parcel, not by identity.
        assertEquals(message.body, copy.body)
        assertEquals(message.pushId, copy.pushId)
        assertEquals(message.styleInfo, copy.styleInfo)
        assertEquals(message.buttonInfoList, copy.buttonInfoList)
        assertEquals(message.group, copy.group)
    }
}
