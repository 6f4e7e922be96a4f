/*
 * Pop-up window of the my-lounge browser, keyed by a transport ID from its launch intent. A valid
 * or absent ID runs the normal set-up and hands the finished WebView to sendToTargetIfNeed; a
 * negative ID shows an error dialog that finishes the activity. The transport is removed when the
 * page closes the window or the activity is destroyed. The exit animation is suppressed unless the
 * close came through handleCloseEvent.
 */
package com.callalin.fo4.browser;

import android.content.Intent;
import android.webkit.WebView;

import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.util.NFOLog;

public class NFOMyLoungeInAppBrowserPopUpActivity extends NFOMyLoungeInAppBrowserActivity {
    /**
     * Set only by handleCloseEvent; while false, finish() cancels the exit animation.
     */
    private boolean showExitAnimation = false;

    @Override
    protected void initialize(Intent intent) {
        if (intent.hasExtra("targetTransportID")) {
            mTransportId = intent.getLongExtra("targetTransportID", -1L);
            NFOLog.debug("NFOMyLoungeInAppBrowserPopUpActivity.initialize mTransportId = " + mTransportId);
            // Negative IDs, including the -1 fallback, skip the base initialization entirely.
            if (mTransportId < 0) {
                showLoadErrorDialog();
            } else {
                super.initialize(intent);
            }
        } else {
            super.initialize(intent);
        }
    }

    @Override
    protected void initializeWebView(WebView webView) {
        super.initializeWebView(webView);
        // Called after the base set-up, so the WebView passed on already has its initial scale.
        sendToTargetIfNeed(mTransportId, webView);
    }

    @Override
    protected void handleCloseEvent() {
        // Set first so that a finish during the close handling keeps the default exit animation.
        showExitAnimation = true;
        super.handleCloseEvent();
    }

    private void showLoadErrorDialog() {
        try {
            // init dialog
            NFOAlertDialog dialog = new NFOAlertDialog(this);
            dialog.setMessage(getResources().getString(R.string.inapp_invalid_url));
            dialog.setPositiveButton(getString(R.string.confirm_btn), (dialog1, which) -> {
                // close dialog
                dialog.dismiss();

                // finish
                finish();
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void closeWindowFromWebChromeClient(WebView view) {
        NFOApplication.mInstance.removeTransport(mTransportId);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NFOApplication.mInstance.removeTransport(mTransportId);
        // Reset to -1 so the field no longer names a registered transport.
        mTransportId = -1L;
    }

    @Override
    public void finish() {
        super.finish();
        // Windows closed another way, such as by the error dialog, by the page closing its window
        // or by the close-all broadcast, disappear without animation.
        if (!showExitAnimation)  {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void clearCacheWhenFinishActivity() {
        // Finish 될때도 Cache 삭제하지 않음
    }
}
