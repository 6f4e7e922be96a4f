/*
 * Internal Application subclass that adds no behavior to the framework base class.
 */
package com.callalin.core_ktx.core.android

import android.app.Application

internal class NXPToyApplication : Application()
