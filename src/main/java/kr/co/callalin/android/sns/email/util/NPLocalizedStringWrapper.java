/*
 * Each getString call reads the current locale from NXToyCommonPreferenceController and passes it,
 * with the resource id, to NXLocalizedString. A locale change therefore applies from the next
 * lookup on, with no cached state here.
 */
package kr.co.callalin.android.sns.email.util;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;

/**
 * Reads string resources in the locale the SDK is set to.
 */
public class NPLocalizedStringWrapper {

    private final Context context;

    public NPLocalizedStringWrapper(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), resId);
    }
}
