package com.callalin.core_ktx.core.android

/**
 * Singleton object with no fields or functions declared in it.
 */
object NXPApplicationManager {
}
