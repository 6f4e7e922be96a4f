/*
 * Hosts the notification in-app browser, showing a title taken from the launch intent and starting
 * pages zoomed out. Pop-ups it opens get a close-button action bar and the same title. Closing
 * sets a result and broadcasts a notification close-all action; any instance of this class or its
 * pop-up subclass that receives the action finishes.
 */
package com.callalin.fo4.browser;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.WebView;

import com.callalin.fo4.browser.base.NFOBaseBrowserActivity;
import com.callalin.fo4.util.NFOLog;

public class NFONotificationInAppBrowserActivity extends NFOBaseBrowserActivity {
    // intent
    protected String mActionBarTitle;

    @Override
    protected Intent getPopupBrowserIntent() {
        Intent intent = new Intent(this, NFONotificationInAppBrowserPopUpActivity.class);
        // Pop-ups use a close-button action bar here, where the my-lounge and search browsers use
        // a back button.
        intent.putExtra("inAppBrowserType", BrowserType.ActionBarWithClose);
        intent.putExtra("inAppBrowserTitle", mActionBarTitle);
        return intent;
    }

    @Override
    protected void initialize(Intent intent) {
        super.initialize(intent);

        if (intent != null) {
            if (intent.hasExtra("inAppBrowserTitle")) {
                mActionBarTitle = intent.getStringExtra("inAppBrowserTitle");
            }

            // An empty or missing title leaves the layout's title text unchanged.
            if (!TextUtils.isEmpty(mActionBarTitle)) {
                mBinding.titleText.setText(mActionBarTitle);
            }

        }
    }

    @Override
    protected void initializeWebView(WebView webView) {
        super.initializeWebView(webView);

        // Starts pages at 1 percent zoom rather than the WebView default, so they open zoomed out.
        webView.setInitialScale(1);
    }

    @Override
    protected void appendInternalIntentFilterInNeed(IntentFilter filter) {
        filter.addAction("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_NOTIFICATION_BROWSER");
    }

    @Override
    protected void handleInternalBroadcastReceiverIfNeed(String action) {
        if (action.equalsIgnoreCase("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_NOTIFICATION_BROWSER")) {
            finish();
        }
    }

    @Override
    protected void handleCloseEvent() {
        NFOLog.info("NFONotificationInAppBrowserActivity.handleCloseEvent");
        // Set before the base close handling so the result is in place when the activity finishes.
        setResult(80);
        super.handleCloseEvent();

        // Reaches the pop-up subclass too, since it inherits this filter and handler.
        Intent intent = new Intent("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_NOTIFICATION_BROWSER");
        sendLocalBroadcast(intent);
    }

    @Override
    protected void closeWindowFromWebChromeClient(WebView view) {
        // 내부 기본 브라우저에서는 동작하지 않음
    }

    @Override
    protected void clearCacheWhenFinishActivity() {
        // 내부 기본 브라우저에서는 동작하지 않음
    }
}
