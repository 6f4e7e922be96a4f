/*
 * Looks up localized strings by resource ID, either plain or with a single format argument.
 */
package com.callalin.core.locale;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public interface NXPStringResourceReader {
    @NonNull
    String getString(@StringRes int resId);
    String getString(@StringRes int resId, String formatArgs);
}
