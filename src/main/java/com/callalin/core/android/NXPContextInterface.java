/*
 * Supplies application and base contexts, either of which may be null; NXPApplicationManager
 * implements it.
 */
package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface NXPContextInterface {

    @Nullable
    Context getApplicationContext();

    @Nullable
    Context getBaseContext();

}
