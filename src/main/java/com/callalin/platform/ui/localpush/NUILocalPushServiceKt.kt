/*
 * Names the two broadcast receiver classes that the local push service chooses between.
 */
@file:JvmName("NUILocalPushServiceKt")

package com.callalin.platform.ui.localpush

// 패키지명 구 : kr.co.callalin.mdev.android.push.local.NPNotification
internal const val LEGACY_RECEIVER_CLASS = "kr.co.callalin.mdev.android.push.local.NPNotification"
internal const val NPNOTIFICATION_RECEIVER_CLASS = "kr.co.callalin.npaccount.push.NPNotificationReceiver"
