/*
 * Fetches URL settings for placement IDs from the server, caches them per placement ID, and later
 * opens a cached URL in a web view, an external browser or a custom tab. getPLCCInfo must succeed
 * for a placement first, because showPLCC reads only the in-memory cache that it fills. Both entry
 * points check the session login type and their arguments before doing anything else. They report
 * outcomes through the listener as an error code with a localized message. The single instance
 * holds the cache, so every caller shares it.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.request.NXPGetUrlCallSettingsRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.toy.listener.NPListener;

@ExcludeFromDocs
public class NXPUrlCallSettingsManager {

    /**
     * Maps placement ID to settings. It stays null until the first successful non-empty fetch, and
     * showPLCC treats null as no data. Entries are removed only for IDs that are being fetched
     * again.
     */
    private HashMap<String, NXPUrlCallSettings> cachedUrlCallSettings;

    /**
     * The holder class is initialized on first use, so the instance is created lazily and only
     * once.
     */
    public static NXPUrlCallSettingsManager getInstance() {
        return NXPUrlCallSettingsManager.LazyHolder.instance;
    }

    private static class LazyHolder {
        private static final NXPUrlCallSettingsManager instance = new NXPUrlCallSettingsManager();
    }

    /**
     * Checks run in order: a valid login type, a non-empty list, then no null or blank ID. The
     * first failure is reported and nothing is sent. When the checks pass, one request covers all
     * the IDs. On an error the listener gets the server's result as it is. When the server returns
     * no settings, the listener gets an empty-data error. Otherwise the settings are cached and
     * the result is forwarded.
     */
    public void getPLCCInfo(@NonNull Activity activity, @NonNull List<String> placementIDs, @NonNull NXPGetUrlCallSettingsListener listener) {
        if (!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType())) {
            listener.onResult(new NXPGetUrlCallSettingsResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    NUILocaleManager.Companion.getString(
                            activity.getApplicationContext(),
                            R.string.npres_get_userinfo_fail)));
            return;
        }

        if (placementIDs.isEmpty()) {
            listener.onResult(new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                    NUILocaleManager.Companion.getString(
                            activity.getApplicationContext(),
                            R.string.npres_common_invalid_parameter)));
            return;
        }

        for (String placementID : placementIDs) {
            if (NXStringUtil.isNullOrBlank(placementID)) {
                listener.onResult(new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                        NUILocaleManager.Companion.getString(
                                activity.getApplicationContext(),
                                R.string.npres_common_invalid_parameter)));
                return;
            }
        }

        // Cleared before the request so that, if it fails or returns nothing, showPLCC reports
        // missing data for these IDs instead of opening stale URLs.
        clearUrlCallSettingsWithPlacementIDs(placementIDs);

        // The list's string form, for example "[a, b]", is the second argument. The lambda does
        // the actual post through NXToyRequestPostman and forwards completion to the callback it
        // is given.
        NXPRequestPostmanCache.postRequest(new NXPGetUrlCallSettingsRequest(placementIDs), placementIDs.toString(),
                (request, callback) -> NXToyRequestPostman.getInstance().postRequest(request, callback::onComplete),
                result -> {
                    // The error branch forwards this cast object, so the posted request must yield
                    // an NXPGetUrlCallSettingsResult even when it fails.
                    final NXPGetUrlCallSettingsResult getUrlCallSettingsResult = (NXPGetUrlCallSettingsResult) result;
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(getUrlCallSettingsResult);
                        return;
                    }

                    // A successful response with zero settings becomes an empty-data error, so
                    // nothing is cached and these IDs stay absent.
                    if (getUrlCallSettingsResult.result.urlCallSettings.size() == 0) {
                        listener.onResult(new NXPGetUrlCallSettingsResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                                NUILocaleManager.Companion.getString(
                                        activity.getApplicationContext(),
                                        R.string.npres_url_call_settings_empty_data)));
                        return;
                    }

                    // Caching happens before the listener is notified, so a showPLCC call made
                    // from inside the listener already sees the new entries.
                    cacheUrlCallSettings(getUrlCallSettingsResult.result.urlCallSettings);
                    listener.onResult(getUrlCallSettingsResult);
                });
    }

    /**
     * Checks run in order: login type, a non-blank ID, an existing cache, an existing entry, then
     * a non-empty URL. Each failure reports its own code and stops. After that, the entry's
     * numeric type picks how the URL is shown, and an unmatched number ends in the
     * invalid-link-type error.
     */
    public void showPLCC(@NonNull Activity activity, @NonNull String placementID, @Nullable NPListener listener) {
        if (!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType())) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    NUILocaleManager.Companion.getString(
                            activity.getApplicationContext(),
                            R.string.npres_get_userinfo_fail)));
            return;
        }

        if (NXStringUtil.isNullOrBlank(placementID)) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                    NUILocaleManager.Companion.getString(
                            activity.getApplicationContext(),
                            R.string.npres_common_invalid_parameter)));
            return;
        }

        // Null means no fetch has yet cached any data, and it is reported the same way as a
        // missing entry.
        if (cachedUrlCallSettings == null) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                    NUILocaleManager.Companion.getString(
                            activity.getApplicationContext(),
                            R.string.npres_url_call_settings_empty_data)));
            return;
        }

        final NXPUrlCallSettings urlCallSettings = cachedUrlCallSettings.get(placementID);
        if (urlCallSettings == null) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                    NUILocaleManager.Companion.getString(
                            activity.getApplicationContext(),
                            R.string.npres_url_call_settings_empty_data)));
            return;
        } else if (NXStringUtil.isNullOrEmpty(urlCallSettings.url)) {
            dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                    NUILocaleManager.Companion.getString(
                            activity.getApplicationContext(),
                            R.string.npres_common_invalid_parameter)));
            return;
        }

        // For example, a type of 1 becomes TYPE_BROWSER, while 7 becomes UNKNOWN and lands in
        // default.
        final NXPUrlCallSettingsType type = NXPUrlCallSettingsType.valueOf(urlCallSettings.type);
        switch (type) {
            case TYPE_WEB_VIEW: {
                final NXPWebInfo webInfo = new NXPWebInfo(urlCallSettings.url);
                // Success is reported only when the board's callback fires, and the board's own
                // result is ignored.
                NXBoardManager.getInstance().showWeb(activity, webInfo, result -> dispatchResult(listener, new NXToyResult()));
                break;
            }
            case TYPE_BROWSER: {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlCallSettings.url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From API 23, MATCH_ALL is added so the package manager does not filter the
                // results, and the emptiness check below sees every activity that can handle the
                // URL.
                int flags = PackageManager.GET_RESOLVED_FILTER;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags = PackageManager.MATCH_ALL | PackageManager.GET_RESOLVED_FILTER;
                }

                // When no activity can open the URL, an alert with one confirm button and no click
                // handler is shown. The same localized message is then returned with the
                // browser-not-found code.
                if (activity.getPackageManager().queryIntentActivities(intent, flags).isEmpty()) {
                    String message = NUILocaleManager.Companion.getString(
                            activity.getApplicationContext(),
                            R.string.npres_url_call_settings_browser_not_found);

                    NUIAlertDialog dialog = new NUIAlertDialog(activity);
                    dialog.setMessage(message);

                    dialog.setPositiveButton(NUILocaleManager.Companion
                                    .getString(activity.getApplicationContext(),
                                            R.string.confirm),
                            null);
                    dialog.create();
                    dialog.show();

                    dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.getCode(), message));

                    return;
                }

                // A launch failure is only logged, and the listener below still receives a success
                // result.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("NXPUrlCallSettingsManager class, startActivity exception:" + e.getMessage());
                }

                if (listener != null) {
                    listener.onResult(new NXToyResult());
                }
                break;
            }
            case TYPE_BYPASS_AUTH_WEB_VIEW: {
                showCustomTab(activity, urlCallSettings.url, listener);
                break;
            }
            // Reached for UNKNOWN, which valueOf(int) returns for any unmatched type number.
            default: {
                dispatchResult(listener, new NXToyResult(NXToyErrorCode.URL_CALL_SETTINGS_INVALID_LINK_TYPE.getCode(),
                        NUILocaleManager.Companion.getString(
                                activity.getApplicationContext(),
                                R.string.npres_url_call_settings_invalid_link_type)));
                break;
            }
        }
    }

    /**
     * Opens the URL in a custom tab and turns the NXPError given to the callback into an
     * NXToyResult. With a null listener, the outcome is dropped.
     */
    public void showCustomTab(@NonNull Activity activity, @NonNull String url, @Nullable NPListener listener) {
        // The callback error's code, text and detail are passed on as they are.
        NUICustomTabs.INSTANCE.showCustomTab(activity, url, (error) -> {
            NXPError nxpError = error;

            if (listener != null) {
                listener.onResult(new NXToyResult(
                        nxpError.getErrorCode(),
                        nxpError.getErrorText(),
                        nxpError.getErrorDetail()));
            }
            // The callback is a Kotlin function returning Unit, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /**
     * Adds or replaces entries keyed by each setting's placementId. A later duplicate in the list
     * overwrites an earlier one, and entries for other IDs are kept.
     */
    private void cacheUrlCallSettings(List<NXPUrlCallSettings> urlCallSettings) {
        if (cachedUrlCallSettings == null) {
            cachedUrlCallSettings = new HashMap<>();
        }

        for (NXPUrlCallSettings urlCallSetting : urlCallSettings) {
            cachedUrlCallSettings.put(urlCallSetting.placementId, urlCallSetting);
        }
    }

    /**
     * Does nothing while the cache has never been created; otherwise it removes only the given
     * IDs.
     */
    private void clearUrlCallSettingsWithPlacementIDs(List<String> placementIDs) {
        if (cachedUrlCallSettings == null) return;

        for (String placementID : placementIDs) {
            cachedUrlCallSettings.remove(placementID);
        }
    }

    /**
     * Lets callers pass a null listener, in which case the result is discarded.
     */
    private void dispatchResult(@Nullable NPListener listener, @NonNull NXToyResult result) {
        if (listener == null) return;
        listener.onResult(result);
    }
}
