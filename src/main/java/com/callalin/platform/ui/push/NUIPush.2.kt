package com.callalin.platform.ui.push

/**
 * Activity class name matched when the host is an Unreal Engine game.
 */
private const val UNREAL_MAIN_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"
private const val NXPATCHER_PUSH_KEY = "nxpatcher_local_push_click_event_extra"
