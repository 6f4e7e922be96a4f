/*
 * Shows a web page in a dialog: newInstance stores the URL in the arguments, and createView builds
 * a WebView inside the dialog's container, then loads the URL with a locale header.
 * NXPWebViewClient drives the surrounding controls as pages load, hiding close and back and
 * showing the progress dialog while loading, then restoring them when loading ends. A load error
 * hides the WebView, and webViewErrorFlag keeps it hidden when that page finishes. Back walks the
 * WebView history before falling back to the base handling.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaWebDialog extends NPDialogBase {

    /**
     * Set by a load error and reset when the next page load starts.
     */
    private boolean webViewErrorFlag;
    private NPLocalizedStringWrapper stringWrapper;

    private FrameLayout webViewContainer;

    public static final String KEY_URL = "url";
    public static final String TAG = "NXPArenaWebDialog";

    public static NXPArenaWebDialog newInstance(Activity activity, String url) {
        NXPArenaWebDialog fragment = new NXPArenaWebDialog();

        final Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {

        // initView must run first because it sets the dialog's content and creates webView, which
        // the load below needs.
        initView(getDialog());
        // Built before the load starts, since a load error reads it in getWebViewClientErrorText.
        stringWrapper = new NPLocalizedStringWrapper(getActivity());


        String url = getArguments().getString(KEY_URL);

        progressDialog.show();

        webView.loadUrl(url, getToyExtraHeader());

        return getView();
    }

    public class NXPWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webViewErrorFlag = false;
            closeButton.setVisibility(View.INVISIBLE);

            if (backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }

            showProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgressDialog();

            closeButton.setVisibility(View.VISIBLE);

            checkCanGoBack(view);

            // If onReceivedError ran during this load, the WebView stays hidden.
            if (!webViewErrorFlag) {
                view.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels the navigation: only URLs starting with "http" (which covers
            // https) or "about:blank" load, so a "mailto:" link, for example, does nothing.
            if ((!url.startsWith("http")) && (!url.startsWith("about:blank"))) {
                return true;
            }

            return false;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);

            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);
            webViewErrorFlag = true;
            // Hidden so the failed page is not shown; the next onPageStarted clears the flag, but
            // only a finish without error makes the WebView visible again.
            webView.setVisibility(View.GONE);

            String webViewClientErrorText = getWebViewClientErrorText(errorCode);
            // Network-type failures get a short localized toast; any other code shows an alert
            // with the WebView's own description.
            if (NXStringUtil.isNotNull(webViewClientErrorText)) {
                NXToastUtil.show(applicationContext, webViewClientErrorText, Toast.LENGTH_SHORT);
            } else {
                NXPArenaUtil.showErrorAlert(getActivity(), description, errorCode);
            }

        }
    }

    private void initView(Dialog dialog) {
        dialog.setContentView(R.layout.nui_common_web_legacy);

        // webView
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new NXPWebViewClient());

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        closeButton = dialog.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // Close dismisses at once, even with history left to go back through, and this
                // class reports no result for it.
                dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Presses are ignored while a page is loading, because onPageStarted shows the progress
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // Goes back through pages visited in the WebView first; only with no history left does
        // back reach the base handling.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected String getWebViewClientErrorText(int code) {

        // For ERROR_CONNECT, ERROR_HOST_LOOKUP or ERROR_UNKNOWN this returns the localized
        // check-network text; any other code gets an empty string, which makes the caller show an
        // alert instead.
        if (code == WebViewClient.ERROR_CONNECT || code == WebViewClient.ERROR_HOST_LOOKUP || code == WebViewClient.ERROR_UNKNOWN) {
            return stringWrapper.getString(R.string.npres_check_network);
        }

        return "";
    }

    private Map<String, String> getToyExtraHeader() {
        Map<String, String> result = new HashMap<>();

        String locale = NXToyCommonPreferenceController.getInstance().getLocale();
        // The header uses hyphens, so a stored locale such as "ko_KR" is sent as "ko-KR".
        locale = locale.replace("_", "-");
        result.put("x-toy-locale", locale);

        return result;
    }

}
