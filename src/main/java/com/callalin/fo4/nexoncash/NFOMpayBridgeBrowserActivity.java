/*
 * Shows a payment web page in a WebView, starting from the address in the "linkurl" intent extra,
 * and closes when the page reports a result. onCreate checks and normalizes that address and
 * configures the WebView. It then installs a chrome client for titles, progress, popups and
 * fullscreen video, and a view client for page state, SSL refusal and handing app-scheme links to
 * other apps, before loading the decoded URL. Two JavaScript interfaces let the page finish the
 * screen with a result string or ask whether any app handles a link; both post their work to the
 * main-thread handler. Lifecycle methods touch the WebView only if onCreate got far enough to
 * create it.
 */
package com.callalin.fo4.nexoncash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class NFOMpayBridgeBrowserActivity extends NFOActivity
{

    /**
     * JavaScript interface methods are called off the UI thread, so closeBridge and
     * checkTossAppInstall post their UI and WebView work through this main-looper handler.
     */
    private final Handler mHandler;
    private ProgressBar mProgressBar;
    /**
     * Starts as the "linkurl" extra and is normalized and decoded in onCreate. After that it
     * tracks the last finished page whose URL is not an app or contact scheme.
     */
    private String mLinkUrl;
    private TextView mTitleText;
    /**
     * Stays null when onCreate returns early on an empty URL, which is why every later use is
     * null-checked.
     */
    private WebView mWebView;

    public NFOMpayBridgeBrowserActivity()
    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void backPressed()
    {
        // 백버튼 안되게~
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_mpay_bridge_browser_layout);

        // 전달받은 파라미터 확인
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("linkurl")) {
            mLinkUrl = getIntent().getStringExtra("linkurl");
        }

        // A null, empty or whitespace-only value such as "   " shows an error dialog whose button
        // finishes the activity; returning here leaves the WebView and the other views unset.
        if (TextUtils.isEmpty(mLinkUrl) || TextUtils.isEmpty(mLinkUrl.trim())) {
            try {
                NFOAlertDialog alert = new NFOAlertDialog(this);
                alert.setMessage(getResources().getString(R.string.inapp_invalid_url));
                alert.setPositiveButton(getResources().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        alert.dismiss();
                        finish();
                    }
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

        mWebView = findViewById(R.id.webview);
        mProgressBar = findViewById(R.id.progress);
        mTitleText = findViewById(R.id.titleText);

        // JavaScript must be on for the page to call the bridge objects added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);//wide viewport를 사용하도록 설정 웹페이지가 웹뷰의 화면 크기에 맞게 확장
        mWebView.getSettings().setLoadWithOverviewMode(true);//컨텐츠가 웹뷰보다 크면 스크린 크기에 맞게 자동으로 축소
        mWebView.getSettings().setSupportZoom(true);//줌 지원 여부
        mWebView.getSettings().setBuiltInZoomControls(true);//내장 줌 확대 축소 버튼 사용여부
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//window.open 허용 여부
        mWebView.getSettings().setDomStorageEnabled(true);
        // With multiple windows supported, window.open and target links go through onCreateWindow
        // instead of replacing the current page.
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setGeolocationEnabled(true);//위치 정보 사용여부
        mWebView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());//위치 정보 database 위치 지정
        mWebView.getSettings().setDatabaseEnabled(true);//js에서 db storage api 사용 여부
        mWebView.getSettings().setDisplayZoomControls(false);//내장 줌 확대 축소 버튼 사용 여부
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is a per-WebView setting, so it is enabled here for
        // mWebView specifically.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        // The page reaches these objects as window.MPayBridge and window.TossPaymentInterface;
        // only their @JavascriptInterface methods are exposed.
        mWebView.addJavascriptInterface(new BridgeJavaScriptInterface(), "MPayBridge");
        mWebView.addJavascriptInterface(new TossBridgeJavaScriptInterface(), "TossPaymentInterface");

        mWebView.setWebChromeClient(new WebChromeClient() {
            // mCustomView is non-null exactly while a fullscreen custom view is shown;
            // mOriginalOrientation holds the orientation to restore when it is hidden.
            private View mCustomView;
            private CustomViewCallback mCustomViewCollback;
            private FullscreenHolder mFullscreenContainer;
            private int mOriginalOrientation;

            @Override
            public void onCloseWindow(WebView window)
            {
                super.onCloseWindow(window);
                // The page's window.close() ends the whole activity without setting a result.
                finish();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                // The new window never becomes visible. This throwaway WebView is handed back
                // through the transport message, and when it starts its first page, that URL is
                // opened in another app with an ACTION_VIEW intent and the WebView is destroyed.
                WebView newWebView = new WebView(NFOMpayBridgeBrowserActivity.this);
                newWebView.setWebViewClient(new WebViewClient() {
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        newWebView.destroy();
                    }
                });

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                // The transport message must be sent and true returned for the page's window.open
                // call to receive the new WebView.
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onHideCustomView()
            {
                // There is nothing to hide unless onShowCustomView stored a view.
                if (mCustomView == null)
                    return;
                else {
                    FrameLayout decorView = (FrameLayout) NFOMpayBridgeBrowserActivity.this.getWindow().getDecorView();
                    decorView.removeView(this.mFullscreenContainer);
                    mFullscreenContainer = null;
                    mCustomView = null;
                    // The stored callback tells the WebView that the custom view is gone, after
                    // its container has left the decor view.
                    mCustomViewCollback.onCustomViewHidden();
                    NFOMpayBridgeBrowserActivity.this.setRequestedOrientation(mOriginalOrientation);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // progress runs from 0 to 100 and goes straight into the bar, which onPageStarted
                // shows and onPageFinished hides.
                mProgressBar.setProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // A null or empty title shows "UnTitled"; onPageFinished applies the same rule
                // using view.getTitle().
                if (TextUtils.isEmpty(title)) {
                    mTitleText.setText("UnTitled");
                } else {
                    mTitleText.setText(title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                // Only one custom view is allowed at a time: a second request is refused at once
                // by reporting it hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                } else {
                    mOriginalOrientation = NFOMpayBridgeBrowserActivity.this.getRequestedOrientation();
                    FrameLayout decorView = (FrameLayout) NFOMpayBridgeBrowserActivity.this.getWindow().getDecorView();
                    mFullscreenContainer = new FullscreenHolder(NFOMpayBridgeBrowserActivity.this);
                    // An index of -1 appends the view after any existing children.
                    mFullscreenContainer.addView(view, -1);
                    decorView.addView(mFullscreenContainer, -1);
                    mCustomView = view;
                    mCustomViewCollback = callback;
                    NFOMpayBridgeBrowserActivity.this.setRequestedOrientation(mOriginalOrientation);
                }
            }

            // Black full-screen container for the custom view. Its onTouchEvent returns true, so
            // touches that reach it are consumed instead of passing to the views beneath.
            class FullscreenHolder extends FrameLayout
            {

                public FullscreenHolder(Context ctx)
                {
                    super(ctx);
                    setBackgroundColor(ContextCompat.getColor(ctx, R.color.black));
                }

                @Override
                public boolean onTouchEvent(MotionEvent evt)
                {
                    return true;
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            public void onFormResubmission(WebView view, Message dontResend, Message resend)
            {
                // Resend is always chosen, so a POST page that is reloaded or revisited is
                // submitted again without asking the user.
                resend.sendToTarget();  // 폼 재전송 요청.
            }

            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                mProgressBar.setVisibility(View.GONE);

                // Only ordinary page URLs are recorded in mLinkUrl. The scheme test runs on the
                // lowercased URL, so "TEL:123" is excluded as well.
                if (!url.toLowerCase().startsWith("nexonplay://")
                    && !url.toLowerCase().startsWith("market://")
                    && !url.toLowerCase().startsWith("intent:")
                    && !url.toLowerCase().startsWith("mailto:")
                    && !url.toLowerCase().startsWith("tel:")) {
                    mLinkUrl = url;
                }
                if (TextUtils.isEmpty(view.getTitle())) {
                    mTitleText.setText("UnTitled");
                } else {
                    mTitleText.setText(view.getTitle());
                }
                // flush writes the in-memory cookie store to persistent storage after every
                // finished page.
                CookieManager.getInstance().flush();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {
                // The load is cancelled before the dialog appears, so the page with the
                // certificate error is never shown, whatever the user picks.
                handler.cancel();
                try {
                    NFOAlertDialog alert = new NFOAlertDialog(NFOMpayBridgeBrowserActivity.this);
                    alert.setTitle(getString(R.string.inapp_ssl_error_title));
                    alert.setCancelable(false);
                    alert.setMessage(getString(R.string.inapp_ssl_error_msg));
                    alert.setNegativeButton(getString(R.string.back_btn), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            alert.dismiss();
                            backPressed();
                        }
                    });
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 앱 스킴 링크는 외부 앱으로 넘긴다.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true from this branch stops the WebView from loading the URL itself;
                // each scheme is matched on the lowercased URL.
                if (url.toLowerCase().startsWith("supertoss://")
                    || url.toLowerCase().startsWith("nexonplay://")
                    || url.toLowerCase().startsWith("market://")
                    || url.toLowerCase().startsWith("intent:")
                    || url.toLowerCase().startsWith("mailto:")
                    || url.toLowerCase().startsWith("tel:")
                ) {

                    if (url.toLowerCase().startsWith("intent:")) {
                        try {
                            // parseUri reads the action, data, package and extras from the intent:
                            // URI; a malformed URI throws and is logged by the outer catch.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            try {
                                // With BROWSABLE added and component and selector cleared, the
                                // parsed intent can reach only activities that accept browsable
                                // links, never a component named in the URI.
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setComponent(null);
                                intent.setSelector(null);
                                NFOMpayBridgeBrowserActivity.this.startActivity(intent);
                            } catch (Exception e) {
                                // 해당 앱이 없는 경우 GooglePlay Store 에 배포되어 있는 경우라면 이동.
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                // When no activity takes the intent, the store details page for
                                // the intent's package opens instead; if that fails too, the outer
                                // catch logs it.
                                marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                                NFOMpayBridgeBrowserActivity.this.startActivity(marketIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } // 이메일 메일함 열기.
                    else if (url.toLowerCase().startsWith("mailto:")) {
                        try {
                            // ACTION_SENDTO with the mailto: URI opens an email composer addressed
                            // as the link says.
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                                Uri.parse(url));
                            NFOMpayBridgeBrowserActivity.this.startActivity(emailIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } // 전화연결은 지원하지 않는다는 안내.
                    else if (url.toLowerCase().startsWith("tel:")) {
                        try {
                            // tel: links are never dialled; the user only sees a notice that phone
                            // links are not supported.
                            final NFOAlertDialog alert = new NFOAlertDialog(NFOMpayBridgeBrowserActivity.this);
                            alert.setMessage(getResources().getString(R.string.alert_no_service_tellink));
                            alert.setCancelable(false);
                            alert.setPositiveButton(getResources().getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    alert.dismiss();
                                }
                            });
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } // Scheme 링크로 들어온 모든 URL.
                    else {
                        try {
                            // The remaining matched schemes open with a plain ACTION_VIEW intent,
                            // and a missing handler is only logged.
                            Intent mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.setData(Uri.parse(url));
                            NFOMpayBridgeBrowserActivity.this.startActivity(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A null original URL means no page has loaded yet, so the scheme link was the
                    // first navigation; the otherwise empty screen is closed.
                    if (mWebView == null || mWebView.getOriginalUrl() == null) {
                        finish();
                    }

                    return true;
                } else if (url.toLowerCase().equals("about:blank") || url.toLowerCase().equals("about:blank;")) {
                    return true;
                }

                // Every other URL falls through to the default, which lets the WebView load it
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        try {
            // Percent escapes are decoded before loading, so "%3A%2F%2F" becomes "://" and "+"
            // becomes a space. If decoding throws, the undecoded URL is loaded.
            mLinkUrl = URLDecoder.decode(mLinkUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mWebView.loadUrl(mLinkUrl);
    }

    public void OnClosePressed(View v)
    {
        // Finishes with RESULT_OK and no extras, unlike closeBridge, which adds payResultData.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // The WebView is destroyed before super.onDestroy and set to null, so late callbacks such
        // as shouldOverrideUrlLoading and checkTossAppInstall see null.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mWebView != null) {
            // pauseTimers applies to the whole process: it pauses JavaScript timers and layout for
            // every WebView in the app until onResume calls resumeTimers.
            mWebView.pauseTimers();
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
    }

    /**
     * Exposed to the page as MPayBridge.
     */
    private class BridgeJavaScriptInterface
    {
        BridgeJavaScriptInterface()
        {
        }

        /**
         * The page passes its result string here. On the main thread the activity finishes with
         * RESULT_OK and the string under "payResultData".
         */
        @JavascriptInterface
        public void closeBridge(final String payResultData)
        {
            // 결제 종료에 대한 콜백.
            mHandler.post(() -> {
                // payResultData 포함..
                Intent intent = new Intent();
                intent.putExtra("payResultData", payResultData);
                setResult(RESULT_OK, intent);
                finish();
            });

        }
    }

    private class TossBridgeJavaScriptInterface
    {
        TossBridgeJavaScriptInterface()
        {
        }

        @JavascriptInterface
        public void checkTossAppInstall(final String platformUrl)
        {
            // Parses platformUrl as an intent: URI, where flag 1 is Intent.URI_INTENT_SCHEME, and
            // asks the package manager whether any activity can handle it.
            mHandler.post(() -> {
                try {
                    Intent intent =
                            Intent.parseUri(platformUrl, 1);
                    PackageManager manager = getPackageManager();
                    List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
                    // A non-empty list calls the page's callbackOnTossIosInstalled() and an empty
                    // one calls callbackOnTossAppNotyet(); a parse failure calls neither. Each
                    // call happens only while the WebView still exists.
                    if (infos.size() > 0) {
                        // install !!
                        if (mWebView != null) {
                            mWebView.evaluateJavascript("callbackOnTossIosInstalled()", null);
                        }
                    } else {
                        // no install...
                        if (mWebView != null) {
                            mWebView.evaluateJavascript("callbackOnTossAppNotyet()", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
