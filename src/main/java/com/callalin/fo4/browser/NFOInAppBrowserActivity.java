/*
 * Hosts the default in-app browser on top of the shared base browser activity and names its pop-up
 * subclass for windows a page opens. A login flag read from the launch intent hides the reload and
 * share buttons. Closing sets a result and sends a local broadcast that this class also listens
 * for, so any open instance in this family that receives it finishes.
 */
package com.callalin.fo4.browser;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;

import com.callalin.fo4.browser.base.NFOBaseBrowserActivity;
import com.callalin.fo4.util.NFOLog;

public class NFOInAppBrowserActivity extends NFOBaseBrowserActivity {

    @Override
    protected Intent getPopupBrowserIntent() {
        // Targets the pop-up subclass, which inherits this class's close-all filter and handler.
        return new Intent(this, NFOInAppBrowserPopUpActivity.class);
    }

    @Override
    protected void initialize(Intent intent) {
        super.initialize(intent);

        if (intent != null) {
            if (intent.hasExtra("isTPALogin")) {
                // Overwritten only when the extra is present; otherwise the inherited value is
                // kept.
                isTPALogin = intent.getBooleanExtra("isTPALogin", false);
            }
        }

        /* TPA 계정로그인시 특정 기능들 Disable 처리 */
        if(isTPALogin) {
            // INVISIBLE rather than GONE keeps the buttons' space, so the rest of the menu does
            // not shift.
            mBinding.btnMenuReload.setVisibility(View.INVISIBLE);
            mBinding.btnMenuShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initializeWebView(WebView webView) {
        super.initializeWebView(webView);
        // Starts pages at 1 percent zoom instead of the WebView default of 0, so they open zoomed
        // out.
        webView.setInitialScale(1);
    }

    @Override
    protected void appendInternalIntentFilterInNeed(IntentFilter filter) {
        filter.addAction("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_DEFAULT_BROWSER");
    }

    @Override
    protected void handleInternalBroadcastReceiverIfNeed(String action) {
        if (action.equalsIgnoreCase("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_DEFAULT_BROWSER")) {
            finish();
        }
    }

    @Override
    protected void handleCloseEvent() {
        NFOLog.info("NFOInAppBrowserActivity.handleCloseEvent");
        // A result only reaches the caller if it is set before the activity finishes, so it comes
        // before the base close handling.
        setResult(80);
        super.handleCloseEvent();

        // Instances that receive this action, pop-ups included, finish in
        // handleInternalBroadcastReceiverIfNeed.
        Intent intent = new Intent("com.callalin.fo4.browser.INTERNAL_ACTION_CLOSE_ALL_DEFAULT_BROWSER");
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
