/*
 * Hosts the search in-app browser, whose title bar and progress indicator appear only on certain
 * pages. Each page start and finish passes the URL to updateAppBarVisible, which keeps the bar on
 * the search page and on session pages and hides it elsewhere; showProgress is held back while the
 * bar is hidden. A home button, hidden at each page start and shown after a load error while the
 * bar is hidden, returns to the main screen. A launch flag can send a search view log, and closing
 * broadcasts a search close-all action.
 */
package com.callalin.fo4.browser;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.browser.base.NFOBaseBrowserActivity;
import com.callalin.fo4.util.NFOLog;

public class NFOSearchInAppBrowserActivity extends NFOBaseBrowserActivity {
    // intent
    protected String mActionBarTitle;

    @Override
    protected Intent getPopupBrowserIntent() {
        Intent intent = new Intent(this, NFOSearchInAppBrowserPopUpActivity.class);
        intent.putExtra("inAppBrowserType", BrowserType.ActionBarWithBack);
        intent.putExtra("inAppBrowserTitle", mActionBarTitle);
        // Pop-ups must not send the search view log again; initialize reads this flag.
        intent.putExtra("com.callalin.fo4.browser.BUNDLE_KEY_SEND_VIEW_LOG", false);
        return intent;
    }

    @Override
    protected void initialize(Intent intent) {
        super.initialize(intent);

        if (intent != null) {
            if (intent.hasExtra("inAppBrowserTitle")) {
                mActionBarTitle = intent.getStringExtra("inAppBrowserTitle");
            }

            if (!TextUtils.isEmpty(mActionBarTitle)) {
                mBinding.titleText.setText(mActionBarTitle);
            }

            if (intent.hasExtra("com.callalin.fo4.browser.BUNDLE_KEY_SEND_VIEW_LOG")) {
                // Logged only when the extra is present and true, so a missing extra sends
                // nothing.
                boolean mSendViewLog = intent.getBooleanExtra("com.callalin.fo4.browser.BUNDLE_KEY_SEND_VIEW_LOG", false);
                if (mSendViewLog) {
                    new FO4Log(this).SendA2SViewLog("Search", null);
                }
            }
        }

        mBinding.btnHomeButton.setOnClickListener(v -> {    // Main Screen 이동
            // Asks the main screen to show its home first, then closes this browser and, through
            // the close-all broadcast, any other search browser that receives it.
            sendLocalBroadcast(new Intent("com.callalin.fo4.action.ACTION_SHOW_MAIN_HOME_SCREEN"));
            handleCloseEvent();
        });
    }

    @Override
    protected void initializeWebView(WebView webView) {
        super.initializeWebView(webView);

        webView.setInitialScale(1);
    }

    @Override
    protected void appendInternalIntentFilterInNeed(IntentFilter filter) {
        filter.addAction("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_SEARCH_BROWSER");
    }

    @Override
    protected void handleInternalBroadcastReceiverIfNeed(String action) {
        if (action.equalsIgnoreCase("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_SEARCH_BROWSER")) {
            finish();
        }
    }

    @Override
    protected void handleCloseEvent() {
        NFOLog.info("NFOSearchInAppBrowserActivity.handleCloseEvent");
        // Set before the base close handling so the result is in place when the activity finishes.
        setResult(80);
        super.handleCloseEvent();

        Intent intent = new Intent("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_SEARCH_BROWSER");
        sendLocalBroadcast(intent);
    }

    @Override
    protected void onPageStartedFromWebClient(WebView view, String url, Bitmap favicon) {
        super.onPageStartedFromWebClient(view, url, favicon);
        // Hidden at every page start; onReceivedErrorFromWebClient may show it again if the load
        // fails.
        mBinding.btnHomeButton.setVisibility(View.GONE);
        updateAppBarVisible(url,false);
    }

    @Override
    protected void onPageFinishedFromWebClient(WebView view, String url) {
        super.onPageFinishedFromWebClient(view, url);
        updateAppBarVisible(url,true);
    }

    private void updateAppBarVisible(String url, boolean isFinished) {
        // Starts as hidden; only the cases below show the bar.
        boolean isHideAppBar = true;

        if (!TextUtils.isEmpty(url)) {
            if( url.contains("session.vendor.example")) {
                isHideAppBar = false;
            } else {
                NFOLog.info("tamarin, updateAppBarVisible url = " + url);
                // Any other URL keeps the bar only when it contains the search page address; for
                // example a search results URL keeps it, while a news page URL hides it.
                isHideAppBar = !url.contains("https://m.gamesite.example/search");
            }
        } else {
            // Without a URL the bar is shown while loading, and after loading only when the
            // WebView has no history to go back to.
            if( !isFinished || !mBinding.vwWebView.canGoBack()) {
                isHideAppBar = false;
            }
        }

        NFOLog.info("tamarin, updateAppBarVisible isHideAppBar = " + isHideAppBar);
        if( isHideAppBar) {
            mBinding.titleLayout.setVisibility(View.GONE);
            // Hiding the bar also takes the progress indicator down, matching the rule in
            // showProgress.
            hideProgress();
        } else {
            mBinding.titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onReceivedErrorFromWebClient(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedErrorFromWebClient(view, errorCode, description, failingUrl);

        // With the title bar hidden none of its controls are visible, so the home button gives a
        // way off the error page.
        if( mBinding.titleLayout.getVisibility() != View.VISIBLE) {
            mBinding.btnHomeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void closeWindowFromWebChromeClient(WebView view) {
        // 검색 브라우저 에서는 동작하지 않음
    }

    @Override
    protected void showProgress() {
        // Progress is shown only together with the title bar; otherwise it is forced GONE even if
        // the base would show it.
        if( mBinding.titleLayout.getVisibility() == View.VISIBLE) {
            super.showProgress();
        } else {
            mBinding.progress.setVisibility(View.GONE);
        }
    }
}
