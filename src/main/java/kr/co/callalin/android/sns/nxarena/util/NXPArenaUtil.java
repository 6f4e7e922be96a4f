/*
 * Builds underlined clickable text spans, shows error alerts, toasts and an in-app web dialog, and
 * derives the legal, privacy, terms and sign-up page addresses from stored preferences. The stored
 * country code picks a language, that language picks a host label, and both fill the legal base
 * address. When the region flag is on and the init country is "JP", fixed Japan targets replace
 * the privacy and terms pages, and the sign-up language becomes "ja". All members are static, and
 * the preferences are read again on every call.
 */
package kr.co.callalin.android.sns.nxarena.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.List;

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaWebDialog;
import kr.co.callalin.mdev.android.util.NXLocalizedString;

public class NXPArenaUtil {
    public static final int VERIFY_MODE_N = 1;
    public static final int VERIFY_MODE_S = 2;
    public static final int VERIFY_MODE_C = 0;

    /**
     * Only the first occurrence of each entry's content in fullText gets styled, so the content
     * should appear in fullText. For example, fullText "Agree to Terms" with content "Terms" gives
     * start 9 and end 14, and the span and underline cover "Terms".
     */
    public static Spannable makeSpannable(String fullText, List<NXClickableSpan> spanList) {
        Spannable spannable = new SpannableString(fullText);

        for (NXClickableSpan nxSpan : spanList) {
            String content = nxSpan.getContent();
            int start = fullText.indexOf(content);
            int end = start + content.length();
            // With INCLUSIVE_EXCLUSIVE, text inserted at start joins the span, while text inserted
            // at end does not.
            spannable.setSpan(nxSpan.getClickableSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(Color.parseColor("#000000"), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Pairs the substring to mark with the span that handles clicks on it; makeSpannable locates
     * the substring by text search.
     */
    public static class NXClickableSpan {
        ClickableSpan clickableSpan;
        String content;

        public NXClickableSpan(@NonNull String content, @NonNull ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;
        }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Show error message with optional code suffix
     */
    public static void showErrorAlert(final Activity activity, String message, final int errorCode) {
        // Success and NotVerifiedArenaUser messages are shown unchanged, and any other code is
        // appended in parentheses. For example, "Login failed" with code 401 becomes "Login
        // failed(401)".
        if (errorCode != AuthErrorCode.Success.value && errorCode != AuthErrorCode.NotVerifiedArenaUser.value) {
            message = message + "(" + errorCode + ")";
        }

        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message);
        // The confirm label is localized with the stored locale, and no click listener is attached
        // to the button.
        dialog.setPositiveButton(NXLocalizedString.getText(activity,
                NXToyCommonPreferenceController.getInstance().getLocale(),
                R.string.confirm), null);
        dialog.show();
    }

    /**
     * Show toast message on UI thread
     */
    public static void showToastMessage(final Activity activity, final String message) {
        // Posting to the UI thread lets callers on background threads show the toast; the
        // application context is passed instead of the activity.
        activity.runOnUiThread(() ->
                NXToastUtil.show(activity.getApplicationContext(), message, Toast.LENGTH_LONG)
        );
    }

    /**
     * Show web dialog with given URL
     */
    public static void showWeb(final Activity activity, String URL) {
        // Uses the platform FragmentManager, not the support one, under a fixed tag.
        NXPArenaWebDialog.newInstance(activity, URL)
                .show(activity.getFragmentManager(), "NXPArenaWebDialog");
    }

    /**
     * Unlisted countries fall back to "en"; TW maps to "zh" rather than to its own code.
     */
    private static String getLanguage() {
        String countryCode = NXToyCommonPreferenceController.getInstance().getCountry();

        return switch (countryCode) {
            case "NL" -> "nl";
            case "DE" -> "de";
            case "IT" -> "it";
            case "TW" -> "zh";
            case "TH" -> "th";
            case "ES" -> "es";
            case "PT" -> "pt";
            case "PL" -> "pl";
            case "FR" -> "fr";
            case "TR" -> "tr";
            case "RU" -> "ru";
            default -> "en";
        };

    }

    /**
     * The host label follows the language, not the country: "zh" gives "tw", "th" gives "th", and
     * everything else gives "www".
     */
    private static String getHost() {
        String language = getLanguage();
        return switch (language) {
            case "zh" -> "tw";
            case "th" -> "th";
            default -> "www";
        };
    }

    private static String getLegalURL() {
        // For example, stored country TW gives language "zh" and host "tw", filling both
        // placeholders; an unlisted country gives "www" and "en".
        return String.format("https://%s.gameportal.example/main/%s/legal", getHost(), getLanguage());
    }

    public static String getPolicyURL() {
        // The Japan branch ignores both host and language and returns a fixed address.
        if (shouldUseJapanURL()) {
            return "https://m.gameportal.example/terms/13";
        } else {
            return getLegalURL() + "/privacy?isToy=true";
        }
    }

    public static String getTermURL() {
        if (shouldUseJapanURL()) {
            return "https://m.gameportal.example/terms/12";
        } else {
            return getLegalURL() + "/tou?isToy=true";
        }
    }

    private static boolean shouldUseJapanURL() {
        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
        // Both the region flag and the init country "JP" are required; either one alone keeps the
        // legal-page addresses.
        return prefs.getUseArenaCSByRegion()
                && "JP".equals(prefs.getInitCountryFlag());
    }

    public static String getSignUpURL() {
        String serverUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Arena);
        String appId = NXPApplicationConfigManager.getInstance().getServiceId();
        String language = getLanguage();
        // The Japan case only replaces the language path segment; the server address and app id
        // stay the same.
        if (shouldUseJapanURL()) {
            language = "ja";
        }
        return String.format("%s/account/%s/global/signup?app_type=toy_region&app_id=%s", serverUrl, language, appId);
    }
}
