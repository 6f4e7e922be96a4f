/*
 * Keeps the SDK's language and country in the common preferences and reads string resources in
 * that language, whatever language the device uses. Both getters fall back to the device default
 * while nothing is stored. Strings come from a resources object built from the held application
 * context with only its locale changed. A single instance is shared. Its context comes from the
 * application manager on first use, and getInstance(Context) can supply one later if none was set.
 */
package kr.co.callalin.npaccount;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.util.Locale;

/**
 * Locale and country of the SDK. Both are kept in the common preferences; when none is stored the
 * device default is used. Strings are read from the app resources in the SDK locale, not in the
 * device locale.
 */
public class NXToyLocaleManager implements NXPStringResourceReader {

    /**
     * Volatile so the double-checked locking in getInstance() never publishes a half-built
     * instance to another thread.
     */
    private static volatile NXToyLocaleManager instance;

    @Nullable
    private Context applicationContext;

    private NXToyLocaleManager(@Nullable Context context) {
        // Only the application context is held, so the singleton never keeps an Activity alive.
        this.applicationContext = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Falls back to the application held by NXPApplicationManager when no context was given yet.
     */
    public static NXToyLocaleManager getInstance() {
        if (instance == null) {
            synchronized (NXToyLocaleManager.class) {
                if (instance == null) {
                    // The application manager's context may still be null here; every getString
                    // call then returns an empty string until getInstance(Context) supplies one.
                    instance = new NXToyLocaleManager(NXPApplicationManager.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static NXToyLocaleManager getInstance(@Nullable Context context) {
        NXToyLocaleManager manager = getInstance();
        // A context is only filled in when none is held; a later call never replaces one that is
        // already set.
        if (context != null && manager.applicationContext == null) {
            Context appContext = context.getApplicationContext();
            // If getApplicationContext() gives null, the passed context itself is kept.
            manager.applicationContext = appContext != null ? appContext : context;
        }
        return manager;
    }

    @Nullable
    public Context getApplicationContext() {
        return applicationContext;
    }

    @NonNull
    public NXLocale.LOCALE getLocale() {
        String localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        // A null or empty stored code means no SDK locale was ever set, so the device's locale
        // string (for example "ko_KR") is mapped instead.
        if (NXStringUtil.isNullOrEmpty(localeCode)) {
            return NXLocale.getLocaleCode(Locale.getDefault().toString());
        }
        return NXLocale.getLocaleCode(localeCode);
    }

    /**
     * A null locale is ignored, so the stored locale is kept.
     */
    public void setLocale(@Nullable NXLocale.LOCALE locale) {
        if (locale == null) {
            return;
        }
        NXToyCommonPreferenceController.getInstance().setLocale(locale.getLocaleCode());
    }

    @NonNull
    public NXLocale.COUNTRY getCountry() {
        String countryCode = NXToyCommonPreferenceController.getInstance().getCountry();
        // The device fallback uses only the country part of the default locale, for example "KR".
        if (NXStringUtil.isNullOrEmpty(countryCode)) {
            return NXLocale.getCountryCode(Locale.getDefault().getCountry());
        }
        return NXLocale.getCountryCode(countryCode);
    }

    public void setCountry(@Nullable NXLocale.COUNTRY country) {
        if (country == null) {
            return;
        }
        NXToyCommonPreferenceController.getInstance().setCountry(country.getCountryCode());
    }

    /**
     * The string in the SDK locale; an unknown id gives an empty string.
     */
    @NonNull
    @Override
    public String getString(@StringRes int resId) {
        return getString(resId, getLocale().getLocaleCode());
    }

    /**
     * The string in the given locale code (for example "ja_JP"); an empty code means the SDK locale.
     */
    @Override
    public String getString(@StringRes int resId, String localeCode) {
        // Id 0 is never a valid resource, and with no context there is nothing to read from; both
        // give an empty string without logging.
        if (resId == 0 || applicationContext == null) {
            return "";
        }
        // A null code counts as empty here too, so the stored or device locale is used.
        String code = NXStringUtil.isNullOrEmpty(localeCode) ? getLocale().getLocaleCode() : localeCode;
        try {
            // A fresh configuration context is built on every call; nothing is cached, so a
            // changed SDK locale takes effect on the next read.
            return localizedResources(code).getString(resId);
        } catch (Resources.NotFoundException e) {
            ToyLog.e("string resource not found. resId:" + resId);
            return "";
        }
    }

    /**
     * Like getString(resId, localeCode), but never throws: any failure gives an empty string.
     */
    @NonNull
    public String getStringEx(@StringRes int resId, @Nullable String localeCode) {
        try {
            String text = getString(resId, localeCode);
            return text != null ? text : "";
        } catch (Exception e) {
            ToyLog.e("getStringEx failed. resId:" + resId + ", message:" + e.getMessage());
            return "";
        }
    }

    private Resources localizedResources(@NonNull String localeCode) {
        Locale locale = toLocale(localeCode);
        // The current configuration is copied so that only the locale differs; density,
        // orientation and the rest stay as the app has them.
        Configuration configuration = new Configuration(applicationContext.getResources().getConfiguration());
        configuration.setLocale(locale);
        return applicationContext.createConfigurationContext(configuration).getResources();
    }

    /**
     * "zh_TW" gives language zh and country TW; a code without "_" gives a language only.
     */
    @NonNull
    static Locale toLocale(@NonNull String localeCode) {
        // Hyphens are turned into underscores first, so "zh-TW" also gives zh and TW; parts after
        // the second are dropped, so "sr_RS_Latn" gives sr and RS.
        String[] parts = localeCode.replace('-', '_').split("_");
        if (parts.length >= 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }
}
