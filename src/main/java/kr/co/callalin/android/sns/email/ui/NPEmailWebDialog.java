/*
 * Shows a web page inside a dialog: newInstance stores the URL, and createView builds a WebView
 * into the layout's container and loads that URL, adapted by NUIThemeUtils, with an "x-toy-locale"
 * header. NXPWebViewClient drives the dialog chrome, hiding the buttons and showing progress when
 * a page starts and restoring close when it finishes, and it reloads every followed link itself so
 * the header goes with it. A load error hides the WebView and sets webViewErrorFlag so
 * onPageFinished keeps it hidden, then shows either a network toast or an alert whose confirm
 * button dismisses the dialog.
 */
package kr.co.callalin.android.sns.email.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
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
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUIThemeUtils;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailWebDialog extends NPDialogBase {

    public static final String TAG = "NPEmailWebDialog";
    public static final String KEY_URL = "url";

    private FrameLayout webViewContainer;
    /**
     * Reset on every page start, set by onReceivedError and read by onPageFinished to decide
     * whether to show the WebView again.
     */
    private boolean webViewErrorFlag;

    private NPLocalizedStringWrapper stringWrapper;

    public static NPEmailWebDialog newInstance(Activity context, String url) {
        final NPEmailWebDialog npEmailWebDialog = new NPEmailWebDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(context));
        args.putString(KEY_URL, url);
        npEmailWebDialog.setArguments(args);

        return npEmailWebDialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {

        // Must run before loadUrl below, since it is what creates webView and the buttons the
        // client touches.
        initView(getDialog());

        stringWrapper = new NPLocalizedStringWrapper(getActivity());

        String url = getArguments().getString(KEY_URL);

        // 웹뷰 열기 전에 progress를 먼저 보여주기 위해 show 호출
        progressDialog.show();
        webView.loadUrl(NUIThemeUtils.toCurrentColorSystemUrl(url, getActivity()), getToyExtraHeader());

        return getView();
    }

    /**
     * The WebView is created in code, with JavaScript and script-opened windows enabled; wide
     * viewport plus overview mode scale the page to the dialog width, and it fills the layout's
     * container. backButton, closeButton and webView are inherited fields assigned here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Dialog dialog) {

        dialog.setContentView(R.layout.nui_common_web_legacy);

        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new NXPWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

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
                // Close dismisses directly instead of going through onBackPressed, so it still
                // works while the progress dialog is showing.
                dismiss();
            }
        });
    }

    /**
     * Does nothing while progress is showing; otherwise it steps back through the WebView history
     * and only falls to the base behaviour on the first page.
     */
    @Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class NXPWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared here so an error on an earlier page does not keep the next successful page
            // hidden.
            webViewErrorFlag = false;
            // Both buttons are hidden during a load; onPageFinished makes close visible again and
            // leaves back to checkCanGoBack.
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

            if (webViewErrorFlag == false) {
                // error일 때는 지우지 않음
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Every navigation is reloaded through loadUrl so the locale header is attached; returning
         * true stops the WebView from also loading the URL without it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url, getToyExtraHeader());
            return true;
        }

        /**
         * The WebView is hidden on error; network-type codes get a short toast, while other errors
         * get an alert with the WebView's description whose confirm button dismisses the whole
         * dialog.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);
            webViewErrorFlag = true;

            view.setVisibility(View.GONE);

            String message = getWebViewClientErrorText(errorCode);
            if (NXStringUtil.isNotNull(message)) {
                NXToastUtil.show(applicationContext, message, Toast.LENGTH_SHORT);
            } else {
                NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
                alertDialog.setMessage(description);
                alertDialog.setPositiveButton(stringWrapper.getString(R.string.confirm),
                        new NUIClickListener() {
                            @Override
                            protected void onSwallowClick(View v) {
                                dismiss();
                            }
                        });
                alertDialog.create();
                alertDialog.show();
            }
        }
    }

    /**
     * The local constants carry the same values as WebViewClient's ERROR_CONNECT,
     * ERROR_HOST_LOOKUP and ERROR_UNKNOWN; these three map to the check-network text and every
     * other code maps to an empty string.
     */
    protected String getWebViewClientErrorText(int errorCode) {
        final int ERROR_CONNECT = -6;
        final int ERROR_HOST_LOOKUP = -2;
        final int ERROR_UNKNOWN = -1;

        switch (errorCode) {
            case ERROR_CONNECT:
            case ERROR_HOST_LOOKUP:
            case ERROR_UNKNOWN:
                return stringWrapper.getString(R.string.npres_check_network);
            default:
                return "";
        }
    }

    /**
     * A new map is built per load from the current saved locale with every underscore turned into
     * a hyphen, so "ko_KR" is sent as "ko-KR".
     */
    private Map<String, String> getToyExtraHeader() {
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("x-toy-locale",
                NXToyCommonPreferenceController.getInstance().getLocale().replace("_", "-"));
        return extraHeaders;
    }
}
