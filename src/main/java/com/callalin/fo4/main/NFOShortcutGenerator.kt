/*
 * Registers three launcher shortcuts for the app, for talk, squad maker and timeline, each opening
 * an fclounge deep link. Each one is built with a fixed id, the same localized text as short and
 * long label, a drawable icon and an ACTION_VIEW intent, and all three are then handed together to
 * ShortcutManagerCompat in one call.
 */
package com.callalin.fo4.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.callalin.fo4.R

object NFOShortcutGenerator {
    @JvmStatic
    fun createDynamicShortcut(context: Context) {
        // The id identifies the shortcut to the system, so keeping it fixed means repeated calls
        // update the same entry instead of creating a new one. The query carries landingUrl=FCtalk
        // and landingRoute=shortcut to whatever handles the fclounge scheme.
        val fcTalkShortcut =
            ShortcutInfoCompat.Builder(context, "fcl_shortcut_fc_talk")
                .setShortLabel(context.getString(R.string.shortcut_title_fc_talk))
                .setLongLabel(context.getString(R.string.shortcut_title_fc_talk))
                .setIcon(
                    IconCompat.createWithResource(
                        context,
                        R.drawable.ico_shortcut_fc_talk
                    )
                )
                .setIntent(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("fclounge://deeplink/menu?landingUrl=FCtalk&landingRoute=shortcut")

                    )
                )
                .build()
        // Same shape as the talk shortcut; only the id, labels, icon and landingUrl=Squad differ.
        val squadMakerShortcut =
            ShortcutInfoCompat.Builder(context, "fcl_shortcut_squadmaker")
                .setShortLabel(context.getString(R.string.shortcut_title_squad_maker))
                .setLongLabel(context.getString(R.string.shortcut_title_squad_maker))
                .setIcon(
                    IconCompat.createWithResource(
                        context,
                        R.drawable.ico_shortcut_squadmaker
                    )
                )
                .setIntent(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("fclounge://deeplink/menu?landingUrl=Squad&landingRoute=shortcut")

                    )
                )
                .build()
        // Third shortcut, built the same way with landingUrl=Timeline.
        val timelineShortcut =
            ShortcutInfoCompat.Builder(context, "fcl_shortcut_timeline")
                .setShortLabel(context.getString(R.string.shortcut_title_timeline))
                .setLongLabel(context.getString(R.string.shortcut_title_timeline))
                .setIcon(
                    IconCompat.createWithResource(
                        context,
                        R.drawable.ico_shortcut_timeline
                    )
                )
                .setIntent(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("fclounge://deeplink/menu?landingUrl=Timeline&landingRoute=shortcut")

                    )
                )
                .build()


        // setDynamicShortcuts replaces the app's whole set of dynamic shortcuts with this list, so
        // calling it again adds no duplicates and removes any dynamic shortcut that is not listed.
        ShortcutManagerCompat.setDynamicShortcuts(
            context,
            listOf(
                fcTalkShortcut,
                squadMakerShortcut,
                timelineShortcut,
            )
        )
    }
}
