/*
 * Runs an in-app WebView browser screen whose toolbars are picked from launch extras, and routes
 * page navigation through its own WebViewClient and WebChromeClient. onCreate works in a fixed
 * order: WebView check, layout, internal broadcast receiver, intent parsing, WebView setup with
 * three JavaScript bridges, button wiring, then the first load. Pop-up windows and auth pop-ups
 * open through a subclass-built intent; window messages are stored in the application under a
 * time-based id, and auth results come back through onActivityResult. mLinkUrl holds the current
 * page URL and is used for reloads and for saving and restoring cookies around the unregister
 * broadcasts.
 */
package com.callalin.fo4.browser.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.databinding.ActivityInappBrowserLayoutBinding;
import com.callalin.fo4.util.NFOLog;

import java.net.URL;
import java.net.URLEncoder;

/**
 * Subclasses supply the pop-up intent and the window-close handling, and may override the empty
 * hooks at the end to add work to page, error and broadcast events.
 */
public abstract class NFOBaseBrowserActivity extends NFOActivity {
    protected ActivityInappBrowserLayoutBinding mBinding;

    /**
     * Bound to the main looper so JavaScript bridge calls, which arrive off the UI thread, can
     * post their work to the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected boolean isTPALogin = false;

    /**
     * Non-null only while a page's full-screen view, such as video, is shown; onShowCustomView and
     * onHideCustomView use it to tell whether one is already up.
     */
    protected View mCustomView;
    protected FullscreenHolder mFullscreenContainer;

    protected WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Orientation saved when the full-screen view opens and restored when it closes.
     */
    private int mOriginalOrientation;

    /**
     * Set by onReceivedError only when the failing URL contains the session host, otherwise
     * cleared; onRefreshWebView reloads this URL instead of the current page and then clears it.
     */
    private String mFailingSessionUrl;

    /**
     * Selects the chrome built by initialize: FullScreen hides both bars, BottomNavigation shows
     * only the bottom menu, and the two ActionBar types show the title bar with either the close
     * or the back button.
     */
    public enum BrowserType {
        FullScreen, BottomNavigation, ActionBarWithClose, ActionBarWithBack
    }

    protected BrowserType mBrowserType = BrowserType.BottomNavigation;
    protected String mLinkUrl;

    /**
     * -1 means the screen was not opened for a pop-up window; initLoad loads mLinkUrl only while
     * this stays negative.
     */
    protected Long mTransportId = -1L;

    /**
     * Set by reloadUrl and consumed by clearHistoryIfNeed on the next finished page, so that page
     * becomes the first history entry.
     */
    protected boolean mIsClearHistory = false;

    protected NFOLoadingDialog mLoadingDialog;

    private InternalInAppBrowserBroadcastReceiver mInternalBroadcastReceiver;
    /**
     * Cookie string for mLinkUrl saved on the unregister-start broadcast and written back on
     * unregister-end.
     */
    private String mCurrentCookie;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // [CHECK] System WebView enabled state
        if(!checkSystemWebViewEnabledState()){
            View dummyView = new View(this);
            dummyView.setBackgroundColor(ContextCompat.getColor(this, R.color.bgColor_background));
            setContentView(dummyView);
            return;
        }

        mBinding = ActivityInappBrowserLayoutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // [Analytics] A2S
        FO4Log a2sLog = new FO4Log(NFOBaseBrowserActivity.this);
        a2sLog.SendA2SViewLog("InAppBrowser", null);

        // Created here but only dismissed in this class, in onDestroy through
        // dismissLoadingDialog.
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.callalin.fo4.action.WEBVIEW_UNREGISTER_START");
        filter.addAction("com.callalin.fo4.action.WEBVIEW_UNREGISTER_END");
        // Subclasses may add their own actions before registering; actions this class does not
        // handle go to handleInternalBroadcastReceiverIfNeed.
        appendInternalIntentFilterInNeed(filter);
        mInternalBroadcastReceiver = new InternalInAppBrowserBroadcastReceiver();
        // Registered as not exported, so only broadcasts from this app reach it; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, mInternalBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        initialize(getIntent());

        // The clients and JavaScript bridges must be attached before initLoad, or the first page
        // would load without the URL routing and callbacks.
        initializeWebView(mBinding.vwWebView);

        bindEvent();

        initLoad();

    }

    /**
     * Reads linkurl and inAppBrowserType from the intent and sets the visibility of the title bar
     * and bottom menu. If the type extra is present but yields null, mBrowserType becomes null and
     * the else branch hides both bars. With no type extra, the BottomNavigation default stays.
     */
    protected void initialize(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("linkurl")) {
                mLinkUrl = getIntent().getStringExtra("linkurl");
            }
            if (intent.hasExtra("inAppBrowserType")) {
                // On API 33 and above the typed getSerializableExtra overload is used; older
                // versions use the untyped call with a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mBrowserType = intent.getSerializableExtra("inAppBrowserType",
                            BrowserType.class);
                } else {
                    mBrowserType = (BrowserType) intent.getSerializableExtra("inAppBrowserType");
                }
            }
        }

        if (mBrowserType != null) {
            switch (mBrowserType) {
                case FullScreen:
                    mBinding.titleLayout.setVisibility(View.GONE);
                    mBinding.bottomMenuList.setVisibility(View.GONE);
                    break;
                case BottomNavigation:
                    mBinding.titleLayout.setVisibility(View.GONE);
                    mBinding.bottomMenuList.setVisibility(View.VISIBLE);
                    break;
                case ActionBarWithClose:
                    mBinding.titleLayout.setVisibility(View.VISIBLE);
                    mBinding.bottomMenuList.setVisibility(View.GONE);
                    mBinding.backBtn.setVisibility(View.GONE);
                    mBinding.backClose.setVisibility(View.VISIBLE);
                    break;
                case ActionBarWithBack:
                    mBinding.titleLayout.setVisibility(View.VISIBLE);
                    mBinding.bottomMenuList.setVisibility(View.GONE);
                    mBinding.backBtn.setVisibility(View.VISIBLE);
                    mBinding.backClose.setVisibility(View.GONE);
                    break;
            }
        } else {
            mBinding.titleLayout.setVisibility(View.GONE);
            mBinding.bottomMenuList.setVisibility(View.GONE);
        }
    }

    /**
     * Enables JavaScript, DOM storage, multiple windows and geolocation, and fixes text zoom at
     * 100 percent so the system font size does not rescale pages. Because multiple windows are
     * supported, window.open reaches onCreateWindow instead of loading in this view.
     */
    protected void initializeWebView(final WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setTextZoom(100);

        String userAgent = webView.getSettings().getUserAgentString();
        // The appended suffix lets pages tell that they run inside this app's WebView.
        webView.getSettings().setUserAgentString(userAgent + " com.callalin.fo4 A");

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setAcceptThirdPartyCookies(webView, true);

        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);

        // Pages reach the bridges as window.FO4Shop, window.FMKClan and window.FC, for example
        // window.FO4Shop.updateCartCount(3).
        webView.addJavascriptInterface(new JavaScriptInterface(), "FO4Shop");
        webView.addJavascriptInterface(new FMKJavaScriptInterface(), "FMKClan");
        webView.addJavascriptInterface(new FCJavaScriptInterface(), "FC");
    }

    /**
     * Back steps back through WebView history before closing (see backPressed). The close, back
     * and back-close buttons all go through handleCloseEvent, so a subclass override covers all
     * three.
     */
    private void bindEvent() {
        mBinding.btnMenuPrev.setOnClickListener(view -> backPressed());
        // Clicks only move forward when history allows; onPageFinished also greys out and disables
        // this button when it cannot.
        mBinding.btnMenuNext.setOnClickListener(view -> {
            if (mBinding.vwWebView.canGoForward()) {
                mBinding.vwWebView.goForward();
            }
        });
        mBinding.btnMenuReload.setOnClickListener(view -> mBinding.vwWebView.reload());
        mBinding.btnMenuClose.setOnClickListener(v -> handleCloseEvent());
        mBinding.backBtn.setOnClickListener(view -> handleCloseEvent());
        mBinding.backClose.setOnClickListener(view -> handleCloseEvent());
    }

    protected void handleCloseEvent() {
        finish();
    }

    /**
     * Skipped when mTransportId is non-negative; sendToTargetIfNeed is the path that fills a
     * WebView from a stored window message.
     */
    protected void initLoad() {
        if (mTransportId < 0) {
            loadUrl(mLinkUrl);
        }
    }

    protected void loadUrl(String url) {

        if( TextUtils.isEmpty(mLinkUrl) || TextUtils.isEmpty(mLinkUrl.trim()) ){
            try {
                NFOAlertDialog dialog = new NFOAlertDialog(this);
                dialog.setMessage(getResources().getString(R.string.inapp_invalid_url));
                dialog.setPositiveButton(getResources().getString(R.string.confirm_btn), (dialogInterface, i) -> {
                    dialog.dismiss();
                    finish();
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if ( !mLinkUrl.startsWith("http") ) {
            mLinkUrl = "http://" + mLinkUrl;
        }
        mBinding.vwWebView.loadUrl(mLinkUrl);
    }

    /**
     * Public with a View parameter, matching a click-handler signature. Reloads either the current
     * page or the session URL recorded by onReceivedError, then shows the error background and
     * hides the network-error panel; onPageFinished hides the background again.
     */
    public void onRefreshWebView(View view) {
        if ( TextUtils.isEmpty(mFailingSessionUrl) ) {
            mBinding.vwWebView.reload();
        } else {
            reloadUrl(mFailingSessionUrl, !mFailingSessionUrl.contains("session.callalin.com"));
            // Cleared so a later refresh reloads the current page unless another session error is
            // recorded.
            mFailingSessionUrl = null;
        }

        mBinding.viewErrorBackground.setVisibility(View.VISIBLE);
        mBinding.layoutNetworkError.setVisibility(View.GONE);
    }

    private void reloadUrl(String url, boolean isFromSession) {
        mLinkUrl = url;
        mIsClearHistory = true;

        try {
            if (isFromSession) {
                URL sessionUrl = new URL(mLinkUrl);
                if (sessionUrl.getHost().contains("callalin.com") && sessionUrl.getProtocol().equalsIgnoreCase("https")) {
                    mLinkUrl = URLEncoder.encode(mLinkUrl, "UTF-8");

                    mLinkUrl = "https://session.callalin.com/nk/page/v2/sso?authTokenProvider=toy&authToken=" + mPref.getNPToken()
                            + "&redirectUrl=" + mLinkUrl
                            + "&userId=" + mPref.getNexonSN()
                            + "&toyServiceId=1537";
                }
            }

            // The URL may carry the auth token, so it is not logged
            NFOLog.info("devlog, reloadUrl");
            if (!TextUtils.isEmpty(mLinkUrl)) {
                loadUrl(mLinkUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(mLinkUrl)) {
                loadUrl(mLinkUrl);
            }
        }
    }

    /**
     * Steps back through WebView history first and only falls back to the activity's own back
     * handling when there is no history.
     */
    @Override
    protected void backPressed() {
        if (mBinding.vwWebView.canGoBack()) {
            mBinding.vwWebView.goBack();
        } else {
            super.backPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mBinding is null when onCreate stopped at the WebView check.
        if (mBinding != null && mBinding.vwWebView != null) {
            // resumeTimers and pauseTimers act on all WebViews in the process, not only this one,
            // so they are paired with this activity's onResume and onPause.
            mBinding.vwWebView.resumeTimers();
            mBinding.vwWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBinding != null && mBinding.vwWebView != null) {
            mBinding.vwWebView.pauseTimers();
            mBinding.vwWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        /* WebChromeClient에서 WebView에 추가한 Custom View를 명시적으로 삭제 */
        if (mCustomView != null) {
            // The full-screen container was added to the window's decor view, not to the WebView
            // layout, so it must be removed here, before the WebView is destroyed.
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(mFullscreenContainer);
            mFullscreenContainer = null;
            mCustomView = null;
            // Tells the WebView the custom view is gone so it can release the page's full-screen
            // state.
            mCustomViewCallback.onCustomViewHidden();
        }

        // Subclass hook, run while the WebView still exists.
        clearCacheWhenFinishActivity();

        if (mBinding != null && mBinding.vwWebView != null) {
            mBinding.vwWebView.destroy();
        }

        // Null when onCreate returned early, because registering happens after the WebView check.
        if ( mInternalBroadcastReceiver != null ) {
            unregisterReceiver(mInternalBroadcastReceiver);
        }

        dismissLoadingDialog();

        super.onDestroy();
    }

    protected void clearCacheWhenFinishActivity() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            NFOLog.info("devlog, NFOBaseBrowserActivity onReceivedError errorCode = " + errorCode );
            if (errorCode == ERROR_HOST_LOOKUP) {
                mBinding.layoutNetworkError.setVisibility(View.VISIBLE);
            }

            if ( !TextUtils.isEmpty(failingUrl) && failingUrl.contains("session.callalin.com") ) {
                mFailingSessionUrl = failingUrl;
            }else{
                mFailingSessionUrl = null;
            }

            onReceivedErrorFromWebClient(view, errorCode, description, failingUrl);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            try {
                NFOAlertDialog dialog = new NFOAlertDialog(NFOBaseBrowserActivity.this);
                dialog.setTitle( getString(R.string.inapp_ssl_error_title) );
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.inapp_ssl_error_msg));
                dialog.setNegativeButton(getString(R.string.back_btn), (dialogInterface, i) -> {
                    dialog.dismiss();
                    backPressed();
                });

                dialog.setPositiveButton(getString(R.string.continue_btn), (dialogInterface, i) -> {
                    dialog.dismiss();
                    handler.cancel();
                });

                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress();

            onPageStartedFromWebClient(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            hideProgress();

            // URLs handed to other apps never become mLinkUrl, so reloads and the cookie save and
            // restore keep using the last web page.
            if (!url.toLowerCase().startsWith("nexonplay://") &&  //[CHECK] NexonPlay Support
                    !url.toLowerCase().startsWith("market://") &&  //[CHECK] Market Support
                    !url.toLowerCase().startsWith("intent:") &&   //[CHECK] Package Support ex) Kakao Link
                    !url.toLowerCase().startsWith("mailto:") &&   //[CHECK] Email Support
                    !url.toLowerCase().startsWith("tel:")) {      //[CHECK] Tel Support
                mLinkUrl = url;
            }

            // Clearing history here, after the new page has finished, leaves that page as the only
            // entry, so back cannot return to pages from before the reload.
            clearHistoryIfNeed();

            // Flushing writes cookies from the page to persistent storage, so they survive if the
            // process is killed.
            CookieManager.getInstance().flush();

            if (mBinding.vwWebView.canGoForward()) {
                mBinding.btnMenuNext.setImageResource(R.drawable.icon_inapp_next);
                mBinding.btnMenuNext.setClickable(true);
            } else {
                mBinding.btnMenuNext.setImageResource(R.drawable.icon_inapp_next_d);
                mBinding.btnMenuNext.setClickable(false);
            }

            if(mBinding.viewErrorBackground.getVisibility() == View.VISIBLE)
                mBinding.viewErrorBackground.setVisibility(View.GONE);

            onPageFinishedFromWebClient(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.toLowerCase().startsWith("fo4://") ||  //[CHECK] FO4://store
                    url.toLowerCase().startsWith("nexonplay://") ||  //[CHECK] NexonPlay Support
                    url.toLowerCase().startsWith("market://") ||  //[CHECK] Market Support
                    url.toLowerCase().startsWith("intent:") ||   //[CHECK] Package Support ex) Kakao Link
                    url.toLowerCase().startsWith("mailto:") ||   //[CHECK] Email Support
                    url.toLowerCase().startsWith("tel:") ||      //[CHECK] Tel Support
                    url.toLowerCase().startsWith("kakaolink://")||
                    url.toLowerCase().startsWith("supertoss://")
                    ) {
                // An intent: URI only starts an app when it names a package. Adding the browsable
                // category and clearing component and selector limits it to activities that accept
                // browsable links.
                if (url.toLowerCase().startsWith("intent:")) {
                    try {
                        Intent it = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (it.getPackage() != null && !it.getPackage().equals("")) {
                            try {
                                it.addCategory(Intent.CATEGORY_BROWSABLE);
                                it.setComponent(null);
                                it.setSelector(null);
                                startActivity(it);
                                overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            } catch (Exception e) {
                                Intent linkIntent = new Intent(Intent.ACTION_VIEW);
                                linkIntent.setData(Uri.parse("market://details?id="
                                        + it.getPackage()));
                                startActivity(linkIntent);
                                overridePendingTransition(R.anim.push_left_in,
                                        R.anim.push_left_out);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if(url.toLowerCase().startsWith("mailto:")){

                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));

                    startActivity(emailIntent);

                } else if(url.toLowerCase().startsWith("tel:")){

                    try {
                        NFOAlertDialog dialog = new NFOAlertDialog(NFOBaseBrowserActivity.this);
                        dialog.setMessage(getResources().getString(R.string.alert_no_service_tellink));
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(getResources().getString(R.string.confirm_btn), (dialogInterface, i) -> dialog.dismiss());

                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if(url.toLowerCase().startsWith("nexonplay://nexoncomtpaauth/?token=")){
                    String callbackToken = url.substring(35);
                    Intent intent = new Intent();
                    intent.putExtra("token", callbackToken);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }else if (url.toLowerCase().startsWith("nxp://authpopup/?openurl=")) {

                String openurl = url.substring(25);
                showPopupBrowserForResult(openurl, 100);
                return true;
            } else if (url.toLowerCase().startsWith("nxp://authsuccess/?callbackfunc=")) {

                final Uri uri = Uri.parse(url);
                final String callbackfunc = uri.getQueryParameter("callbackfunc");
                final String cerifyResp = uri.getQueryParameter("certifyResp");
                final String cerifyKey = uri.getQueryParameter("crypt");
                Intent result = new Intent();
                result.putExtra("callbackfunc", callbackfunc);
                result.putExtra("certifyResp", cerifyResp);
                result.putExtra("crypt", cerifyKey);
                setResult(Activity.RESULT_OK, result);
                finish();
                return true;
            } else if (url.toLowerCase().startsWith("nxp://webviewclose")) {

                handleCloseEvent();

                return true;
            }

            if (url.startsWith("https://play.google.com/store/apps/details?id=")) {

                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse(url));
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mOriginalOrientation = getRequestedOrientation();

            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(NFOBaseBrowserActivity.this);

            mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);

			decor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);

            mCustomView = view;
            mCustomViewCallback = callback;

            // Re-applies the orientation saved above, so entering full screen does not change
            // orientation.
            setRequestedOrientation(mOriginalOrientation);
        }

        @Override
        public void onHideCustomView() {

            // Guards against a hide with no view showing, which would otherwise call the null
            // mCustomViewCallback.
            if (mCustomView == null) {
                return;
            }

            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(mFullscreenContainer);

            mFullscreenContainer = null;
            mCustomView = null;
            // Fields are cleared before the callback so a nested show or hide sees no view
            // present.
            mCustomViewCallback.onCustomViewHidden();

            setRequestedOrientation(mOriginalOrientation);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100; visibility is handled by showProgress and hideProgress.
            mBinding.progress.setProgress(newProgress);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            Long targetId = System.currentTimeMillis();

            boolean insertResult = NFOApplication.mInstance.insertTransport(targetId, resultMsg);

            NFOLog.debug("NFOBaseBrowserActivity.onCreateWindow targetId =" + targetId + " insertResult = " + insertResult);

            if (insertResult) {
                Intent intent = getPopupBrowserIntent();
                intent.putExtra("targetTransportID", targetId);
                startActivity(intent);
                // No transition animation, so the pop-up appears in place.
                overridePendingTransition(0, 0);
            }

            return true;

        }

        @Override
        public void onCloseWindow(WebView view) {
            super.onCloseWindow(view);

            // Handling of window.close is left to the subclass, for example finishing a pop-up
            // screen.
            closeWindowFromWebChromeClient(view);

        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            try {
                NFOAlertDialog dialog = new NFOAlertDialog(NFOBaseBrowserActivity.this);
                dialog.setMessage(origin + getResources().getString(R.string.inapp_gps_access_desc));
                dialog.setPositiveButton(getResources().getString(R.string.inapp_gps_allow), (dialogInterface, i) -> {
                    callback.invoke(origin, true, true);
                    dialog.dismiss();
                });
                dialog.setNegativeButton(getResources().getString(R.string.inapp_gps_refuse), (dialogInterface, i) -> {
                    callback.invoke(origin, false, false);
                    dialog.dismiss();
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {


            if (data != null) {
                String callbackfunc = data.getStringExtra("callbackfunc");
                String cerifyResp = data.getStringExtra("certifyResp");
                String crypt = data.getStringExtra("crypt");


                String func = callbackfunc.trim();
                // Only a plain or dotted JavaScript identifier such as "app.onCert" passes, so the
                // script built below can only call a named function. Anything else, such as
                // "f();x", is dropped without calling anything.
                if (func.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                    mBinding.vwWebView.loadUrl("javascript:" + func + "('" + escapeJsString(cerifyResp.trim()) + "','" + escapeJsString(crypt.trim()) + "');");
                }
            }


        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private static String escapeJsString(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * The resultCode parameter is used as the request code; the only caller passes 100, which is
     * what onActivityResult matches.
     */
    private void showPopupBrowserForResult(String openUrl, int resultCode) {

        Intent intent = getPopupBrowserIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("linkurl", openUrl);
        startActivityForResult(intent, resultCode);
        overridePendingTransition(0, 0);
    }

    private void dismissLoadingDialog() {

        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the intent for the pop-up browser screen, used both for window.open pop-ups and for
     * auth pop-ups.
     */
    protected abstract Intent getPopupBrowserIntent();

    protected void showProgress() {
        mBinding.progress.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        mBinding.progress.setVisibility(View.GONE);
    }

    /**
     * Black full-screen container for a page's custom view; it is added to the decor view by
     * onShowCustomView.
     */
    class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(android.view.MotionEvent evt) {
            // Takes every touch that child views leave unhandled, so none passes through to the
            // browser layout underneath.
            return true;
        }
    }

    /**
     * Exposed to pages as FO4Shop. Each method posts its work to the main thread, because bridge
     * calls arrive on a WebView thread.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void openExternalWebBrowser(String url) {

            mHandler.post(() -> {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void updateCartCount(final int cartCount){
            mHandler.post(() -> {
                NFOLog.info("devlog updateCartCount = " + cartCount);
                // Stores the count the page reports; this class does not validate the value.
                mPref.setQuickMenuCartCount(cartCount);
            });
        }

    }

    /**
     * Exposed as FMKClan; DisablePullToRefresh accepts the call and does nothing.
     */
    private class FMKJavaScriptInterface {
        @JavascriptInterface
        public void DisablePullToRefresh() {

        }
    }

    /**
     * Exposed as FC; Close finishes the screen on the UI thread, and openExternalWebBrowser works
     * the same as the FO4Shop one.
     */
    public class FCJavaScriptInterface {

        @JavascriptInterface
        public void Close() {
            runOnUiThread(() -> finish());
        }

        @JavascriptInterface
        public void openExternalWebBrowser(String url) {

            mHandler.post(() -> {
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = null;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Looks up the window message stored by onCreateWindow and sends it after setting the given
     * WebView on the transport. The WebView then loads the pop-up content into that view. Negative
     * ids, a missing message and any exception, such as a cast failure, all end without sending.
     */
    protected synchronized void sendToTargetIfNeed(Long transportId, WebView webView) {

        try {

            if (transportId >= 0) {

                Message resultMsg = NFOApplication.mInstance.getTransport(transportId);

                if (resultMsg != null) {
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

                    // The WebView must be set before sendToTarget, because the opener reads the
                    // transport when the message is handled.
                    transport.setWebView(webView);
                    resultMsg.sendToTarget();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The flag is reset first, so history is cleared once for each reloadUrl.
     */
    private void clearHistoryIfNeed() {

        if (mIsClearHistory) {
            mIsClearHistory = false;

            mBinding.vwWebView.clearHistory();
        }
    }

    /**
     * The start action saves the cookie string for mLinkUrl and then removes every cookie. The end
     * action writes the saved cookies back to mLinkUrl. Cookies are restored only for that one
     * URL, and mCurrentCookie is not cleared afterwards.
     */
    private class InternalInAppBrowserBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( intent == null || intent.getAction() == null ) {
                return;
            }

            final String action = intent.getAction();
            switch (action) {
                case "com.callalin.fo4.action.WEBVIEW_UNREGISTER_START":
                    if ( mLinkUrl != null ) {
                        mCurrentCookie = CookieManager.getInstance().getCookie(mLinkUrl);
                    }
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                    break;
                case "com.callalin.fo4.action.WEBVIEW_UNREGISTER_END":
                    if ( mCurrentCookie != null
                            && !mCurrentCookie.isEmpty()
                            && mLinkUrl != null ) {
                        if ( mCurrentCookie.contains(";") ) {
                            // A saved string like "a=1; b=2" splits into "a=1" and " b=2", and
                            // each part is set on mLinkUrl separately.
                            String[] cookies = mCurrentCookie.split(";");
                            for ( int idx = 0; idx < cookies.length; idx++ ) {
                                CookieManager.getInstance().setCookie(mLinkUrl, cookies[idx]);
                            }
                        } else {
                            CookieManager.getInstance().setCookie(mLinkUrl, mCurrentCookie);
                        }
                    }
                    break;
                default:
                    handleInternalBroadcastReceiverIfNeed(action);
                    break;
            }
        }
    }

    /**
     * Called after the default onCloseWindow handling, when a page closes its window.
     */
    protected abstract void closeWindowFromWebChromeClient(WebView webView);

    /**
     * An additional callback after completing the basic WebViewClient callback operation.
     */
    /*
      [Loading]
      - onPageStartedFromWebClient()
      - onPageFinishedFromWebClient()

      [Error]
      - onReceivedErrorFromWebClient()
     */
    /**
     * Add basic callback processing for onPageStarted() of WebViewClient
     */
    protected void onPageStartedFromWebClient(WebView view, String url, Bitmap favicon){}
    /**
     * Add basic callback processing for onPageFinished() of WebViewClient
     */
    protected void onPageFinishedFromWebClient(WebView view, String url){}
    /**
     * Add basic callback processing for onReceivedError() of WebViewClient
     */
    protected void onReceivedErrorFromWebClient(WebView view, int errorCode, String description, String failingUrl){}

    /**
     * Adds the action to handle a custom broadcast message by grouping
     * the actions as a default implementation of {@link android.content.BroadcastReceiver},
     * which is registered as internal.
     * @param intentFilter IntentFilter in which actions are grouped
     */
    protected void appendInternalIntentFilterInNeed(IntentFilter intentFilter) {
    }

    /**
     * Additional processing on actions not handled by default implementation of {@link android.content.BroadcastReceiver}
     * @param action action of intent
     */
    protected void handleInternalBroadcastReceiverIfNeed(String action) {
    }
}
