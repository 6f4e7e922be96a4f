/*
 * Shows a payment page in a WebView opened from the linkurl and mPayCategory extras. The page
 * talks back through two JavaScript objects: it can close the activity with RESULT_OK, or it can
 * open a bridge activity whose payResultData is later handed to the page's transPayResult
 * function. Each page load shows the loading dialog, and finishing the load hides it. A main frame
 * error swaps the WebView for an error layout and sets isError, which onPageFinished then reads
 * and clears. The error layout's refresh fetches a new URL from the server and appends the
 * category code. The WebView is destroyed from both finish and onDestroy.
 */
package com.callalin.fo4.nexoncash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.network.NFOAPI;

import org.json.JSONObject;


public class NFOMPayBrowserActivity extends NFOActivity {

    private WebView mWebView;
    /**
     * JavascriptInterface methods are called off the main thread, so their UI work and finish
     * calls are posted through this main-looper handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mLinkUrl;
    private String mPayCategoryCode;
    private NFOLoadingDialog mLoadingDialog;

    private View mLayoutNetworkError;

    /**
     * Set only for a main frame error. It is cleared by the next onPageFinished, so one failed
     * load never makes the WebView visible again.
     */
    private boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_mpay_browser_layout);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) { // Android 8.0 버전에서는 화면방향 고정을 하지 않는다.
            try {
                // Any exception here is printed and ignored, leaving the default orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        new com.callalin.fo4.a2s.AnalyticsTracker(this).trackScreen("MPayBrowser", null);

        Intent intent = getIntent();
        // Both extras must be present; otherwise mLinkUrl stays null and the invalid URL branch
        // below runs.
        if (intent != null && intent.hasExtra("linkurl") && intent.hasExtra("mPayCategory")) {
            mLinkUrl = getIntent().getStringExtra("linkurl");
            mPayCategoryCode = getIntent().getStringExtra("mPayCategory");
        }

        // A null, empty or whitespace-only URL shows an alert whose confirm button finishes the
        // activity. Returning here leaves mWebView and mLoadingDialog null, and the lifecycle
        // methods check mWebView for null.
        if (TextUtils.isEmpty(mLinkUrl) || TextUtils.isEmpty(mLinkUrl.trim())) {
            try {
                NFOAlertDialog alert = new NFOAlertDialog(this);
                alert.setMessage(getResources().getString(R.string.inapp_invalid_url));
                alert.setPositiveButton(getResources().getString(R.string.confirm_btn), (dialog, which) -> {
                    alert.dismiss();
                    finish();
                });
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (!mLinkUrl.startsWith("http")) {
            mLinkUrl = "http://" + mLinkUrl;
        }

        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 3);

        mLayoutNetworkError = findViewById(R.id.layout_network_error);

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //javascript가 window.open()을 사용할 수 있도록 설정
        mWebView.getSettings().setDomStorageEnabled(true); // sessionStorage,localStorage를 사용 설정 추가
        mWebView.getSettings().setSupportMultipleWindows(true);//여러개의 윈도우를 사용할 수 있도록 설정
        mWebView.getSettings().setGeolocationEnabled(true);//위치 정보 사용 설정
        mWebView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        mWebView.getSettings().setDatabaseEnabled(true); // DB
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // JaveScript의 Interface를 등록한다.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "NXPApp");
        // NXPApp exposes only close, while MPayBridge exposes close and showBridge.
        mWebView.addJavascriptInterface(new BridgeJavaScriptInterface(), "MPayBridge");
        // Fixes the text scale at 100 percent whatever the system font size is.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            /**
             * javascript에서 window.open으로 생성하는 창을 처리한다 (외부 브라우저로 연다)
             */
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultsMsg) {

                // A throwaway WebView receives the popup. As soon as it starts loading, the URL
                // goes to an external ACTION_VIEW intent and the view is destroyed. If no app
                // handles the intent, the exception is printed.
                WebView newWebView = new WebView(NFOMPayBrowserActivity.this);
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserIntent.setData(Uri.parse(url));
                        try {
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        newWebView.destroy();

                    }
                });

                // The popup load only starts after the new view is set on the transport and the
                // message is sent; returning true reports that the window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultsMsg.obj;
                transport.setWebView(newWebView);
                resultsMsg.sendToTarget();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);


            }

        });

        /**
         * WebView가 대해 WebViewClient 지정
         */
        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * 폼 재전송 요청 시 항상 재전송한다
             */
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                resend.sendToTarget();
            }

            /**
             * 페이지 로딩 완료 시 로딩 다이얼로그를 닫는다
             */
            @Override
            public void onPageFinished(WebView view, String url) {

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // 에러가 아닐때만
                if (!isError) {
                    // onReceivedError runs before this for the same load, so a failed load keeps
                    // the WebView hidden and only resets the flag.
                    if (mWebView.getVisibility() == View.INVISIBLE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 에러 상태 초기화
                    isError = false;
                }

                super.onPageFinished(view, url);
            }

            /**
             * 새로운 Url 이 호출되었을 때, Webview 에서 처리할 것인지, 아니면 외부 처리로 넘길 것인지 체크.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so every link loads inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            /**
             * 페이지 로딩 시작 시 로딩 다이얼로그를 표시한다
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On a main frame error the error layout replaces the WebView. isError keeps
                // onPageFinished from showing the view again for this load.
                if (request.isForMainFrame()) {
                    mLayoutNetworkError.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                    isError = true;
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                // Cancelling first means the page with the certificate error is never loaded. The
                // dialog cannot be dismissed except through its back button.
                handler.cancel();
                try {
                    NFOAlertDialog alert = new NFOAlertDialog(NFOMPayBrowserActivity.this);
                    alert.setTitle(getString(R.string.inapp_ssl_error_title));
                    alert.setCancelable(false);
                    alert.setMessage(getString(R.string.inapp_ssl_error_msg));
                    alert.setNegativeButton(getString(R.string.back_btn), (dialog, which) -> {
                        alert.dismiss();
                        // backPressed is empty in this class, so this button only dismisses the
                        // alert and the activity stays open.
                        backPressed();
                    });
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // URL호출하기
        mWebView.loadUrl(mLinkUrl);
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void close() {
            // Finishes with RESULT_OK on the main thread.
            mHandler.post(() -> {
                setResult(RESULT_OK);
                finish();
            });
        }
    }

    private class BridgeJavaScriptInterface {
        @JavascriptInterface
        public void close() {
            mHandler.post(() -> {
                setResult(RESULT_OK);
                finish();
            });
        }

        @JavascriptInterface
        public void showBridge(String linkUrl) {
            mHandler.post(() -> {
                Intent goBridgePageIntent = new Intent(NFOMPayBrowserActivity.this, NFOMpayBridgeBrowserActivity.class);
                goBridgePageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                goBridgePageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                goBridgePageIntent.putExtra("linkurl", linkUrl);
                startActivityForResult(goBridgePageIntent, 12123);
                overridePendingTransition(0, 0);
            });
        }
    }

    @Override
    protected void backPressed() {
        // 아무것도 안함
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 12123 with RESULT_OK forwards data. String.valueOf turns a missing extra
        // into the text "null", and JSONObject.quote makes a JS string literal, so ok"1 becomes
        // transPayResult("ok\"1").
        if (requestCode == 12123 && resultCode == RESULT_OK) {
            if (mWebView != null && data != null) {
                mWebView.evaluateJavascript("transPayResult(" + JSONObject.quote(String.valueOf(data.getStringExtra("payResultData"))) + ")", null);
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Closes with RESULT_OK, the same as the JavaScript close calls.
     */
    public void onCloseWebView(View view) {
        setResult(RESULT_OK);
        finish();
    }

    private void webViewDestroy() {
        // 웹뷰 제거
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void finish() {
        webViewDestroy();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        webViewDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mWebView != null) {
            // pauseTimers pauses JavaScript timers for all WebViews in the process, and onResume
            // resumes them.
            mWebView.pauseTimers();
            mWebView.onPause();
        }
    }

    public void onRefreshWebView(View view) {
        NFOAPI<NFOMpayUrlResult> request = new NFOAPI<>(this, mLoadingDialog, NFOMpayUrlResult.class, NFOAPI.CRYPTTYPE.ENC);
        request.request("/nexoncash/mpayurl/", null, new NFOAPI.NFOAPIListener<NFOMpayUrlResult>() {
            @Override
            public void onComplete(NFOMpayUrlResult result) {
                String mPayUrl = result.mPayUrl;
                mPayUrl += "&pc=" + mPayCategoryCode;
                // The error layout is hidden before the reload. The WebView becomes visible again
                // in onPageFinished if the load succeeds.
                mLayoutNetworkError.setVisibility(View.GONE);
                mWebView.loadUrl(mPayUrl);
            }

            @Override
            public void onError(int errorCode, String errorMessage, NFOMpayUrlResult result) {
                // On failure the error layout stays visible and the server's error is shown in an
                // alert.
                mLayoutNetworkError.setVisibility(View.VISIBLE);
                showErrorAlertMessage(errorCode, errorMessage, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
    }

}
