/*
 * Adds a View extension that installs a throttled click listener and passes accepted clicks to a
 * lambda.
 */
@file:JvmName("NUIClickListenerKt")

package com.callalin.platform.ui.base

import android.view.View

fun View.setOnSwallowClickListener(callback: (view: View) -> Unit) = setOnClickListener(
    object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            callback(view)
        }

    }
)
