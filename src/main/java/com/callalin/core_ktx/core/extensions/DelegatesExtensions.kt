/*
 * Adds a one-argument overload of Delegates.observable built on ObservableProperty.
 */
package com.callalin.core_ktx.core.extensions

import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegates.observable whose callback gets only the new value, after each assignment.
 */
inline fun <T> Delegates.observable(
    initialValue: T,
    crossinline onChange: (newValue: T) -> Unit
): ReadWriteProperty<Any?, T> =
    object : ObservableProperty<T>(initialValue) {
        // Runs after the value is stored, on every assignment, even when the new value equals the
        // old one.
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) = onChange(newValue)
    }
