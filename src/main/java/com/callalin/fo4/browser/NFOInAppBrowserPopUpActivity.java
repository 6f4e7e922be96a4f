/*
 * Pop-up window of the default in-app browser, tied to a transport ID taken from its launch
 * intent. A valid or absent ID runs the normal set-up and, once the WebView exists, passes it to
 * sendToTargetIfNeed; a negative ID shows an error dialog instead. The transport is removed from
 * the application when the page closes the window or the activity is destroyed, and every finish
 * skips the exit animation.
 */
package com.callalin.fo4.browser;

import android.content.Intent;
import android.webkit.WebView;

import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOAlertDialog;

public class NFOInAppBrowserPopUpActivity extends NFOInAppBrowserActivity {

    @Override
    protected void initialize(Intent intent) {
        if (intent.hasExtra("targetTransportID")) {
            mTransportId = intent.getLongExtra("targetTransportID", -1L);
            // A negative ID, including the -1 fallback, skips the base initialization; the
            // dialog's button then finishes the activity.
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
        // Runs after the base chain, so the WebView passed on already carries the parent's 1
        // percent initial scale.
        sendToTargetIfNeed(mTransportId, webView);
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
        // Called after super.finish so the pending transition is replaced with none.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void clearCacheWhenFinishActivity() {
        // Finish 될때도 Cahce 삭제하지 않음
    }
}
