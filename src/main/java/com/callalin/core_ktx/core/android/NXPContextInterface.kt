/*
 * Supplies both the application and base Android contexts to code that holds only this interface.
 */
package com.callalin.core_ktx.core.android

import android.content.Context

interface NXPContextInterface {
    fun getApplicationContext(): Context
    fun getBaseContext(): Context
}
