/*
 * Opens web pages in a Custom Tab pinned to a browser chosen on the device. showCustomTab
 * normalises the URL and asks getCustomTabBrowserPackage for a browser that handles both http and
 * https and exposes the Custom Tabs service. It then launches that browser with
 * startActivityForResult, after registering a callback with NPActivityResultManager under a fixed
 * request code. When no browser qualifies, it shows an alert and reports an error result instead.
 * The class keeps no state besides its lazily created singleton.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.browser.customtabs.CustomTabsIntent;

import com.callalin.npaccount.R;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;

import java.util.Iterator;
import java.util.List;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCustomTabs {

    private static final int REQUEST_CODE_PLCC_BROWSER = 50425; // 커스텀 탭 ActivityResult 용 request code
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static class LazyHolder {
        private static final NXPCustomTabs instance = new NXPCustomTabs();
    }

    public static NXPCustomTabs getInstance() {
        return LazyHolder.instance;
    }

    private NXPCustomTabs() {
    }


    /**
     * Accepts only filters for ACTION_VIEW with CATEGORY_BROWSABLE that list schemes but no
     * authorities, and whose schemes include both http and https. It returns true as soon as both
     * have been seen, so a filter listing only https fails.
     */
    private boolean isFullBrowser(ResolveInfo resolveInfo) {
        if (resolveInfo.filter.hasAction(Intent.ACTION_VIEW) && resolveInfo.filter.hasCategory(Intent.CATEGORY_BROWSABLE)) {
            if (resolveInfo.filter.schemesIterator() != null) {
                if(resolveInfo.filter.authoritiesIterator() != null){   // authority 값이 있으면 customtab 호출하지 않게 처리
                    return false;
                }

                boolean supportHttp = false;
                boolean supportHttps = false;
                Iterator<String> schemesIterator = resolveInfo.filter.schemesIterator();
                while (schemesIterator.hasNext()) {
                    // http 와 https를 모두 지원하는 브라우저인 경우
                    String scheme = schemesIterator.next();
                    supportHttp |= SCHEME_HTTP.equals(scheme);
                    supportHttps |= SCHEME_HTTPS.equals(scheme);
                    if (supportHttp && supportHttps) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isSupportCustomTab(PackageManager pm, String packageName) {
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage(packageName);
        // A non-null service resolution means the package declares a Custom Tabs service, which is
        // what separates Custom Tabs browsers from other handlers.
        return pm.resolveService(serviceIntent, 0) != null;
    }

    public String getCustomTabBrowserPackage(Context context, String url) {
        String packageName = null;
        PackageManager pm = context.getPackageManager();

        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which isFullBrowser reads. MATCH_ALL, used
        // on Android M and later, turns off platform filtering of the query results.
        int flag = PackageManager.GET_RESOLVED_FILTER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PackageManager.MATCH_ALL;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The default handler may be a chooser or may be absent. Its package only takes precedence
        // when it also passes both checks below.
        ResolveInfo defaultBrowserInfo = pm.resolveActivity(intent, 0);

        String defaultBrowserPackage = null;
        if(defaultBrowserInfo != null){
            defaultBrowserPackage = defaultBrowserInfo.activityInfo.packageName;
        }

        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, flag);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // http 와 https를 모두 지원하는 브라우저 이며, custom tabs 지원 브라우저인 경우
            if (!isFullBrowser(resolveInfo)) {
                continue;
            }
            String browserPackage = resolveInfo.activityInfo.packageName;
            if (!isSupportCustomTab(pm, browserPackage)) {
                continue;
            }
            if (browserPackage.equals(defaultBrowserPackage)) {
                // 기본 브라우저가 custom tabs를 지원하면 우선 사용
                return defaultBrowserPackage;
            }
            // Without a qualifying default, the last qualifying browser in query order wins. For
            // handlers A, B, C where A and C qualify and B is the default, C is returned. If none
            // qualify, the result is null.
            packageName = browserPackage;
        }
        return packageName;
    }

    public void showCustomTab(Activity activity, String url, NPListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
        // http나 https로 시작하지 않으면 https로 붙임
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://"+url;
        }
        String defaultPackage = getCustomTabBrowserPackage(activity, url);
        // With no Custom Tabs browser, the user sees an alert, the listener gets the not-supported
        // error code with the same localized message, and nothing is launched.
        if(NXStringUtil.isNullOrEmpty(defaultPackage)){
            String message = localeManager.getString(R.string.npres_url_call_settings_browser_not_found);
            new NXPAlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(localeManager.getString(R.string.confirm), null)
                    .create().show();

            if(listener != null){
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.getCode(),
                        message
                ));
            }
            return;
        }

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();

        // Setting the package keeps the intent from going to a chooser or to any browser other
        // than the one checked above.
        customTabsIntent.intent.setPackage(defaultPackage);
        customTabsIntent.intent.setData(Uri.parse(url));

        // Any returned result, whatever its resultCode or data, is reported to the listener as a
        // default NXToyResult.
        NPActivityResultManager.ActivityResultCallback activityResultCallback = (requestCode, resultCode, data) -> {

            if(listener != null){
                listener.onResult(new NXToyResult());
            }
        };

        // The callback is registered before the launch, so the manager already holds it when the
        // result for this request code comes back.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_PLCC_BROWSER, activityResultCallback);

        activity.startActivityForResult(customTabsIntent.intent, REQUEST_CODE_PLCC_BROWSER);
    }

}
