/*
 * Shows web content in a dialog whose layout depends on the web info and a legacy flag.
 * newInstance stores the theme, the web info as JSON and the legacy flag in the fragment
 * arguments; initContent reads them back and picks one of three layouts, each of which attaches
 * the WebView made in createView. The back button can be hidden for good through hideBackButton,
 * which both the back-press handling and the custom WebViewClient check. JavaScript interfaces
 * must be added before initWebView runs: it registers them, and onDestroy removes them again by
 * name.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPWebDialog extends NPWebDialogBase {
    public static final String TAG = "NXPWebDialog";
    private static final String KEY_IS_LEGACY_UI = "isLegacyUi";
    /**
     * Set only by hideBackButton and never cleared, so hiding lasts for the life of the dialog.
     */
    private boolean backButtonHidden = false;
    /**
     * Registered by initWebView and removed by onDestroy; the same name on two entries makes the
     * later registration replace the earlier one.
     */
    private final List<NXPWebJavascriptInterface> javascriptInterfaces = new ArrayList<>();

    @NonNull
    public static NXPWebDialog newInstance(Activity context, NXPWebInfo webInfo, boolean isLegacyUi) {
        NXPWebDialog dialog = new NXPWebDialog();

        Bundle data = new Bundle();
        data.putInt("android:theme", NPDialogBase.getToyDefaultTheme(context));
        // The web info travels as a JSON string and is parsed again in initContent.
        data.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        data.putBoolean(KEY_IS_LEGACY_UI, isLegacyUi);
        dialog.setArguments(data);
        // Scheme actions are set straight on the instance, not stored in the arguments bundle like
        // the other values.
        dialog.setSchemeActions(webInfo.getSchemeActions());

        return dialog;
    }

    @Override
    public void onBackPressed() {
        // With the back button hidden, a back press closes the dialog instead of using the base
        // handling.
        if (backButtonHidden) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void checkCanGoBack(WebView webView, String url) {
                // While hidden, the button is kept invisible whatever history the page has;
                // otherwise the base class decides.
                if (backButtonHidden && backButton != null) {
                    backButton.setVisibility(View.INVISIBLE);
                } else {
                    super.checkCanGoBack(webView, url);
                }
            }
        };
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The WebView is built before the base view so that it exists when one of the init methods
        // adds it to webViewContainer.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        return super.createView(inflater, container);
    }

    @Override
    void initContent(Dialog dialog) {
        // A missing "web_info" argument falls back to an empty JSON object.
        String webInfoString = getArguments().getString("web_info", "{}");
        webInfo = NXJsonUtil.fromObject(webInfoString, NXPWebInfo.class);

        // The title bar takes precedence: with a title bar the legacy flag is ignored, so (title
        // bar, legacy) → nxp_web, (none, true) → nxp_common_web_legacy, (none, false) →
        // nxp_common_web.
        if (webInfo.hasTitleBar()) {
            initWithTitleBar(dialog);
        } else {
            if (getArguments().getBoolean(KEY_IS_LEGACY_UI, false)) {
                initLegacyWebView(dialog);
            } else {
                initWithoutTitleBar(dialog);
            }
        }
    }

    @Override
    protected List<Integer> getManagedViewIdList() {
        // The title view is listed only in the title-bar layout, because the layouts without a
        // title bar have no title view.
        if (webInfo.hasTitleBar()) {
            return Arrays.asList(
                    R.id.backBtn,
                    R.id.title,
                    R.id.webViewContainer,
                    R.id.closeBtn,
                    R.id.npcommon_progress_bar
            );
        } else {
            return Arrays.asList(
                    R.id.closeBtn,
                    R.id.backBtn,
                    R.id.npcommon_progress_bar,
                    R.id.webViewContainer
            );
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);

        // Only interfaces added before this point are exposed to the page; later additions are not
        // registered.
        for (NXPWebJavascriptInterface nxpwji : javascriptInterfaces) {
            webView.addJavascriptInterface(nxpwji, nxpwji.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Interfaces are removed by the same name used to register them.
        if (currentWebView != null) {
            for (NXPWebJavascriptInterface nxpwji : javascriptInterfaces) {
                currentWebView.removeJavascriptInterface(nxpwji.getName());
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initWithoutTitleBar(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar = dialog.findViewById(R.id.toolbar);
        backButton = dialog.findViewById(R.id.backBtn);
        // Each layout starts with the back button invisible; the WebViewClient's checkCanGoBack is
        // what can show it later.
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(R.id.closeBtn);

        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

        // The toolbar exists only in this layout, which is why only this path installs touch and
        // scroll listeners.
        currentWebView.setOnTouchListener(touchListener);
        toolbar.setOnTouchListener(toolbarTouchListener);

        // Show the toolbar again once the page is scrolled back to the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            currentWebView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY == 0) {
                    showToolbar(true);
                }
            });
        } else {
            // Before API 23 View has no setOnScrollChangeListener, so the view tree observer
            // supplies scroll events.
            currentWebView.getViewTreeObserver().addOnScrollChangedListener(oldScrollChangedListener);
        }
    }

    private void initWithTitleBar(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_web);

        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);

        titleTextView = dialog.findViewById(R.id.title);

        webViewContainer  = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeButton = dialog.findViewById(R.id.closeBtn);

        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
    }

    public void addJavascriptInterface(@NonNull NXPWebJavascriptInterface nxpwji) {
        javascriptInterfaces.add(nxpwji);
    }

    private void initLegacyWebView(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web_legacy);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);
        closeButton = dialog.findViewById(R.id.closeBtn);

        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
    }

    @Override
    public String getDialogName() {
        return "webview";
    }

    /**
     * Also read by the WebViewClient, so calling it before pages load keeps the back button hidden
     * from the start.
     */
    public void hideBackButton() {
        backButtonHidden = true;
    }
}
