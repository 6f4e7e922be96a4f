/*
 * Panel view holding the notice WebView and a close button, used by NXPBatchNoticeDialog. initView
 * binds the child views and installs a WebViewClient that passes every navigation to the handler
 * given to setHandler. loadUrl remembers the last URI, so refreshWebView can restore the page
 * after the close button has blanked it. updateLayoutParams sizes the root panel by orientation
 * through its constraint ratio and side margins.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDisplayUtil;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;

public class NXPBatchNoticeView extends NXPConstraintLayout {

    /**
     * Last URI passed to loadUrl. It stays null until the first load, and while it is null
     * refreshWebView only reloads.
     */
    private Uri cachedUri = null;
    private WebView webView;
    private ConstraintLayout rootView;
    private Button btnClose;
    private OverrideUrlLoadingHandler handler;

    public NXPBatchNoticeView(Context context) {
        super(context);
    }

    public NXPBatchNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBatchNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        rootView = (ConstraintLayout) findViewById(R.id.rootView);
        webView = (WebView) findViewById(R.id.webView);
        btnClose = (Button) findViewById(R.id.btnClose);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // javascript RUN!!!
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // javascript window.open / close
        webView.setWebViewClient(new BatchNoticeViewClient());
    }

    public void loadUrl(Uri uri) {
        ToyLog.dd(getClass().getSimpleName() + " : WebView loadUrl");
        cachedUri = uri;
        webView.loadUrl(uri.toString());
    }


    public void refreshWebView() {
        ToyLog.dd(getClass().getSimpleName()+" : WebView refresh");
        // 기존에 불러온 url이 있고 현재 화면이 빈 화면일 때는 url reload
        if (cachedUri != null && "about:blank".equals(webView.getUrl())) {
            webView.loadUrl(cachedUri.toString());
        } else {  // 기존 페이지가 로드된 상태면, 그대로 reload
            webView.reload();
        }
    }

    public void setHandler(OverrideUrlLoadingHandler handler) {
        this.handler = handler;
    }


    public void setOnCloseListener(View.OnClickListener listener) {
        // The page is blanked before the caller's listener runs, which is the state refreshWebView
        // checks for later.
        btnClose.setOnClickListener(view -> {
            if (webView != null) {
                webView.loadUrl("about:blank");
            }
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }

    public void updateLayoutParams(int orientation) {

        ToyLog.dd(getClass().getSimpleName()+" : updateLayoutParams(orientation: "+orientation+")");
        String dimensionRatio;
        int margin;
        // Landscape uses a wide 600:320 panel with 80dp side margins. Any other orientation value
        // gets the tall 324:553 panel with 18dp margins.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dimensionRatio = "600 : 320";
            margin = (int) NXDisplayUtil.dpToPx(getContext(), 80f);
        } else {
            dimensionRatio = "324 : 553";
            margin = (int) NXDisplayUtil.dpToPx(getContext(), 18f);
        }
        // The cast needs rootView's parent to give it ConstraintLayout params. setLayoutParams is
        // called again so the changed params are applied.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.dimensionRatio = dimensionRatio;
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Returns true when the app handles the URL itself and the WebView must not load it, or false
     * to let the WebView load it.
     */
    public interface OverrideUrlLoadingHandler {
        boolean overrideUrlLoading(WebView v, String url);
    }

    class BatchNoticeViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handler.overrideUrlLoading(view, uri.toString());
        }

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handler.overrideUrlLoading(view, url);
        }
    }
}
