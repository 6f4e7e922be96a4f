/*
 * Reads one string resource in a chosen locale. It builds a copy of the current configuration with
 * that locale and reads through a context made from it.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Reads a string resource in a given locale ("ko_KR" or "ko") without changing the context's own
 * configuration.
 */
public class NXLocalizedString {

    public static String getText(Context context, String localeCode, int strResourceID) {
        // 0 is never a valid resource id, so it yields an empty string without a lookup.
        if (strResourceID == 0) {
            return "";
        }
        // A null or empty code means the device default locale.
        String localeText = (localeCode == null || localeCode.isEmpty()) ? Locale.getDefault().toString() : localeCode;
        Locale screenLocale;
        if (localeText.contains("_")) {
            // Only the first two parts are used: "ko_KR" gives language ko and country KR, and any
            // further part is ignored.
            String[] splitItems = localeText.split("_");
            screenLocale = new Locale(splitItems[0], splitItems[1]);
        } else {
            screenLocale = new Locale(localeText);
        }

        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(screenLocale);
        return context.createConfigurationContext(conf).getResources().getString(strResourceID);
    }
}
