/*
 * Hosts the my-lounge in-app browser: it hides the bottom menu, shows a title taken from the
 * launch intent and starts pages zoomed out. Pop-ups it opens get a back-button action bar and the
 * same title. Closing sets a result and broadcasts a my-lounge close-all action, which any
 * instance of this class or its pop-up subclass that receives it answers by finishing.
 */
package com.callalin.fo4.browser;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.callalin.fo4.browser.base.NFOBaseBrowserActivity;
import com.callalin.fo4.util.NFOLog;

public class NFOMyLoungeInAppBrowserActivity extends NFOBaseBrowserActivity {
    // intent
    protected String mActionBarTitle;

    @Override
    protected Intent getPopupBrowserIntent() {
        Intent intent = new Intent(this, NFOMyLoungeInAppBrowserPopUpActivity.class);
        // Pop-ups use a back-button action bar, unlike the close-button bar of the notification
        // browser.
        intent.putExtra("inAppBrowserType", BrowserType.ActionBarWithBack);
        intent.putExtra("inAppBrowserTitle", mActionBarTitle);
        return intent;
    }

    @Override
    protected void initialize(Intent intent) {
        super.initialize(intent);

        // disable bottom menu
        mBinding.bottomMenuList.setVisibility(View.GONE);

        if (intent.hasExtra("inAppBrowserTitle")) {
            mActionBarTitle = intent.getStringExtra("inAppBrowserTitle");
        }

        // An empty or missing title leaves the layout's title text unchanged.
        if (!TextUtils.isEmpty(mActionBarTitle)) {
            mBinding.titleText.setText(mActionBarTitle);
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
        filter.addAction("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_MYLOUNGE_BROWSER");
    }

    @Override
    protected void handleInternalBroadcastReceiverIfNeed(String action) {
        if (action.equalsIgnoreCase("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_MYLOUNGE_BROWSER")) {
            finish();
        }
    }

    @Override
    protected void handleCloseEvent() {
        NFOLog.info("NFOMyLoungeInAppBrowserActivity.handleCloseEvent");
        // Set before the base close handling so the result is in place when the activity finishes.
        setResult(80);
        super.handleCloseEvent();

        // Reaches the pop-up subclass too, since it inherits this filter and handler.
        Intent intent = new Intent("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_MYLOUNGE_BROWSER");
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
