/*
 * Hosts a stack of WebViews inside one FrameLayout: the constructor builds the first WebView and a
 * centred spinner, and each script-opened window that createWindow adds goes on the Deque's tail,
 * which is always the window that loads, scripts and navigation act on. The inner WebViewClient
 * forwards page start, finish, error and navigation events back here, which toggles the spinner,
 * recomputes canGoBack, shows errors and notifies the NXPWebViewListener. Link routing uses the
 * scheme actions and link lists of the last request passed to load, so until load runs every link
 * stays in the WebView.
 */
package kr.co.callalin.toy.android.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.net.URISyntaxException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.web.NXPWebURLRequest;
import kr.co.callalin.npaccount.web.result.NXPToyWebResult;

/**
 * A FrameLayout whose children are the visible WebView and the spinner; it also serves as the
 * chrome client's delegate for opening and closing script windows.
 */
@Deprecated
public class NXPWebView extends FrameLayout implements NXWebChromeClient.NXWebChromeClientDelegate {

    /**
     * Stack of open windows: initWebView always appends and closeWindow never removes the last
     * remaining one, so the head is the first WebView and peekLast is the visible one.
     */
    private final Deque<WebView> webViewQueue;
    /**
     * Kept so that every WebView created later by initWebView receives the same JavaScript
     * bridges, not only the window that was current when they were registered.
     */
    private final List<NXPWebJavascriptInterface> javascriptInterfaces;
    /**
     * May be null; every notification checks it first.
     */
    private NXPWebViewListener webViewListener;
    private ProgressBar progressBar;

    /**
     * Last request accepted by load; holds the scheme actions and link lists used for routing, and
     * while it is null shouldOverrideUrlLoading lets the WebView load every URL itself.
     */
    private NXPWebURLRequest request;
    private boolean isNewWindowCreated;
    /**
     * Cached by checkCanGoBack on each page finish and window close; canGoBack() returns it
     * without asking the WebView.
     */
    private boolean canGoBack;
    /**
     * Read once at construction; when false, onResume and onPause leave WebView timers alone.
     */
    private boolean enableWebViewTimer;

    public NXPWebView(@NonNull Context context) {
        this(context, null);
    }

    public NXPWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: both collections and the spinner must exist before initWebView, which reads
     * javascriptInterfaces and pushes onto webViewQueue, and the spinner is added after the
     * WebView so it draws above it.
     */
    public NXPWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.WHITE);

        webViewQueue = new ArrayDeque<>();
        javascriptInterfaces = new ArrayList<>();

        progressBar = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        progressBar.setVisibility(View.GONE);

        enableWebViewTimer = NXPApplicationConfigManager.getInstance().getWebViewTimerEnabled();

        WebView webView = createWebView(context);
        initWebView(webView);

        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        addView(webView);
        addView(progressBar);
    }

    /**
     * Configures a WebView and registers it as the newest window; the constructor and createWindow
     * both call it, so every window gets the same settings, clients, download handling and
     * JavaScript interfaces.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    protected void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // No cache is used, so every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 자바스크립트 Window.Open 을 허용할지 설정한다.
        webSettings.setSupportMultipleWindows(true); // 멀티윈도우 허용여부. 지원되는 페이지에서만 동작
        webSettings.setDomStorageEnabled(true); // local storage
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Each WebView gets its own client instance, but all of them forward into this outer view,
        // so events from any window update the shared spinner, canGoBack and listener.
        webView.setWebViewClient(new NXPWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        // Nothing is downloaded here: a non-empty URL is handed to whichever app handles
        // ACTION_VIEW, and any failure, such as no matching activity, is only logged.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (NXStringUtil.isNotEmpty(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    ToyLog.dd("Exception occurred while in download link : " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        });

        // Replays interfaces registered before this WebView existed, so a window opened later by
        // script still has them.
        for (NXPWebJavascriptInterface javascriptInterface : javascriptInterfaces) {
            webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getName());
        }

        // Appending last makes this WebView the target of every later load, script and back call.
        webViewQueue.addLast(webView);
    }

    /**
     * The hosting screen must call these itself; only the current window is used, and nothing
     * happens unless the timer option was enabled at construction.
     */
    protected void onResume() {
        WebView webView = getCurrentWebView();
        if (webView != null && enableWebViewTimer) {
            webView.resumeTimers();
        }
    }

    protected void onPause() {
        WebView webView = getCurrentWebView();
        if (webView != null && enableWebViewTimer) {
            webView.pauseTimers();
        }
    }

    /**
     * Hook for subclasses; the result is configured by initWebView afterwards, so an override
     * should return a fresh, unconfigured WebView.
     */
    @NonNull
    protected WebView createWebView(@NonNull Context context) {
        return new WebView(context);
    }

    /**
     * Passes this view as the delegate, so the chrome client reaches createWindow and closeWindow
     * below.
     */
    @NonNull
    protected WebChromeClient createWebChromeClient() {
        return new NXWebChromeClient(getActivity(), this);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; returns null when the chain ends at
     * a context that is neither, such as the application context.
     */
    protected Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    /**
     * Stores the interface for future windows and attaches it to the current one under the name
     * getName returns.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(@NonNull NXPWebJavascriptInterface javascriptInterface) {
        javascriptInterfaces.add(javascriptInterface);

        WebView webView = getCurrentWebView();
        if (webView == null) {
            return;
        }

        webView.addJavascriptInterface(javascriptInterface,
                javascriptInterface.getName());
    }

    /**
     * A null URL is dropped silently; otherwise it is wrapped in a plain NXPWebURLRequest and
     * loaded by the overload below.
     */
    public void load(@NonNull String url) {
        if (NXStringUtil.isNull(url)) {
            return;
        }
        load(new NXPWebURLRequest(url));
    }

    /**
     * The request is stored only after the URL check passes, so a rejected request leaves the
     * previous routing rules in place.
     */
    public void load(@NonNull NXPWebURLRequest urlRequest) {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            ToyLog.d("No WebView to load");
            return;
        }

        String url = urlRequest.getUrl();
        if (NXStringUtil.isNull(url)) {
            return;
        }

        this.request = urlRequest;

        // Extra headers are sent only when the map has entries; a null or empty map uses the plain
        // loadUrl.
        Map<String, String> requestHeader = urlRequest.getRequestHeader();
        if (requestHeader != null && !requestHeader.isEmpty()) {
            webView.loadUrl(url, requestHeader);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Runs the script in the current window with no result callback, so any return value is
     * discarded.
     */
    public void evaluateJavascript(@NonNull String expression) {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            ToyLog.d("No WebView to load");
            return;
        }
        if (NXStringUtil.isNull(expression)) {
            return;
        }

        webView.evaluateJavascript(expression, null);
    }

    public void reload() {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            ToyLog.d("No WebView to load");
            return;
        }

        webView.reload();
    }

    /**
     * Walks history in the current window first; once it has none, the window is closed and the
     * one beneath is shown. On the only window with no history nothing happens, because
     * closeWindow keeps the last window.
     */
    public void goBack() {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            ToyLog.d("No WebView to goBack");
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeWindow();
        }
    }

    // 현재 웹뷰의 히스토리가 없어도 이전 창이 남아 있으면 뒤로 갈 수 있다.
    private void checkCanGoBack() {
        WebView webView = getCurrentWebView();
        if (webView == null) {
            canGoBack = false;
            return;
        }

        canGoBack = webView.canGoBack();
        // Example: a script window with no history over the first window gives false from the
        // WebView, then a queue size of 2 makes canGoBack true.
        if (!canGoBack) {
            canGoBack = webViewQueue.size() > 1;
        }
    }

    /**
     * Null only if the queue is empty, which the constructor and closeWindow's size check keep
     * from happening.
     */
    private WebView getCurrentWebView() {
        return webViewQueue.peekLast();
    }

    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    // Implementation of NXWebChromeClientDelegate

    @Override
    public WebView createWindow() {
        // Called when page script opens a window: initWebView pushes the new WebView, all children
        // are removed so only it shows, and the spinner is re-added on top. Earlier WebViews stay
        // alive in the queue and closeWindow re-attaches them.
        WebView webView = createWebView(getContext());
        initWebView(webView);

        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webViewParams);
        // Detaches the previous window and the spinner so the new window is the only WebView in
        // the layout.
        removeAllViews();
        addView(webView);
        if (progressBar != null) {
            addView(progressBar);
        }

        return webView;
    }

    @Override
    public void closeWindow() {
        // With one window or none, returns without touching the views or canGoBack.
        if (webViewQueue.size() <= 1) {
            return;
        }

        try {
            // The window beneath was detached by createWindow, so after the top one is stopped and
            // removed, the previous one is added back.
            WebView closeWebView = webViewQueue.removeLast();
            closeWebView.stopLoading();
            removeView(closeWebView);

            WebView webView = webViewQueue.peekLast();
            if (webView != null) {
                addView(webView);
                // addView appended the WebView after the spinner, so the spinner is raised again
                // to stay visible above it.
                bringChildToFront(progressBar);
            }
        } catch (Exception e) {
            ToyLog.d("Exception occurred while closeWindow : " + e.toString());
            e.printStackTrace();
        }

        // Recomputed after the switch so the cached value reflects the now-visible window's
        // history and the remaining queue depth.
        checkCanGoBack();
    }

    /**
     * Runs for loads in any window, not only the visible one.
     */
    private void onPageStarted(WebView view, String url, Bitmap favicon) {
        ToyLog.dd("onPageStarted: " + url);

        showProgressBar();
        if (webViewListener != null) {
            webViewListener.onStartedLoading(url);
        }
    }

    private void onPageFinished(WebView view, String url) {
        ToyLog.dd("onPageFinished(). url : " + url + " progress: " + view.getProgress());

        // canGoBack is refreshed only when a page finishes, so between a navigation and its finish
        // the cached value still describes the previous page.
        checkCanGoBack();
        hideProgressBar();

        if (webViewListener != null) {
            webViewListener.onFinishedLoading(url);
        }
    }

    /**
     * Turns a WebView error code into an NXPToyWebResult, notifies the user by toast or dialog,
     * and only then passes the result to the listener.
     */
    private void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToyLog.d("onReceivedError. errorCode " + errorCode +
                " description " + description + " url " + failingUrl);

        Context applicationContext = getContext().getApplicationContext();
        NXToyLocaleManager xpLocaleManager = NXToyLocaleManager.getInstance(applicationContext);

        NXPToyWebResult webResult = new NXPToyWebResult();
        webResult.result.url = failingUrl;
        // Example: code -8 with description "timeout" gives "Error Code : -8, timeout"; Locale.US
        // keeps the number in ASCII digits.
        webResult.errorDetail = String.format(Locale.US, "Error Code : %d, %s", errorCode, description);

        // Codes -1, -2 and -6 share the localized network message; any code outside -1 to -16
        // becomes WEBVIEW_UNKNOWN_ERROR.
        switch (errorCode) {
            case -1: {
                webResult.errorCode = NXToyErrorCode.INVALID_NETWORK.getCode();
                webResult.errorText = xpLocaleManager.getString(R.string.npres_check_network);
                break;
            }
            case -2: {
                // For -2 the description text picks NETWORK_UNAVAILABLE or INVALID_NETWORK; a null
                // description gives INVALID_NETWORK.
                if (description != null && description.contains("ERR_INTERNET_DISCONNECTED")) {
                    webResult.errorCode = NXToyErrorCode.NETWORK_UNAVAILABLE.getCode();
                } else {
                    webResult.errorCode = NXToyErrorCode.INVALID_NETWORK.getCode();
                }
                webResult.errorText = xpLocaleManager.getString(R.string.npres_check_network);
                break;
            }
            case -3: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_UNSUPPORTED_AUTH_SCHEME.getCode();
                webResult.errorText = "Unsupported authentication scheme (not basic or digest)";
                break;
            }
            case -4: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_FAILED_AUTHENTICATION.getCode();
                webResult.errorText = "User authentication failed on server";
                break;
            }
            case -5: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_FAILED_PROXY_AUTHENTICATION.getCode();
                webResult.errorText = "User authentication failed on proxy";
                break;
            }
            case -6:
                webResult.errorCode = NXToyErrorCode.INVALID_NETWORK.getCode();
                webResult.errorText = xpLocaleManager.getString(R.string.npres_check_network);
                break;
            case -7: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_IO_ERROR.getCode();
                webResult.errorText = "Failed to read or write to the server";
                break;
            }
            case -8: {
                webResult.errorCode = NXToyErrorCode.NETWORK_TIMEOUT.getCode();
                webResult.errorText = "Connection timed out";
                break;
            }
            case -9: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_REDIRECT_LOOP.getCode();
                webResult.errorText = "Too many redirects";
                break;
            }
            case -10: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_UNSUPPORTED_SCHEME.getCode();
                webResult.errorText = "Unsupported URI scheme";
                break;
            }
            case -11: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_FAILED_SSL_HANDSHAKE.getCode();
                webResult.errorText = "Failed to perform SSL handshake";
                break;
            }
            case -12: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_BAD_URL.getCode();
                webResult.errorText = "Malformed URL";
                break;
            }
            case -13: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_FILE_ERROR.getCode();
                webResult.errorText = "Generic file error";
                break;
            }
            case -14: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_FILE_NOT_FOUND.getCode();
                webResult.errorText = "File not found";
                break;
            }
            case -15: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_TOO_MANY_REQUESTS.getCode();
                webResult.errorText = "Too many requests during this load";
                break;
            }
            case -16: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_UNSAFE_RESOURCE.getCode();
                webResult.errorText = "Resource load was cancelled by Safe Browsing";
                break;
            }

            default: {
                webResult.errorCode = NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.getCode();
                webResult.errorText = "Unknown Error";
                break;
            }
        }

        // 네트워크 관련 에러는 토스트로, 그 외의 에러는 경고창으로 알린다.
        if (webResult.errorCode == NXToyErrorCode.INVALID_NETWORK.getCode()
                || webResult.errorCode == NXToyErrorCode.NETWORK_UNAVAILABLE.getCode()
                || webResult.errorCode == NXToyErrorCode.NETWORK_TIMEOUT.getCode()) {
            NXToastUtil.show(applicationContext, webResult.errorText, Toast.LENGTH_SHORT);

        } else {
            String errorMessage;
            // For unknown codes the dialog shows the raw WebView description instead of the fixed
            // "Unknown Error" text.
            if (webResult.errorCode == NXToyErrorCode.WEBVIEW_UNKNOWN_ERROR.getCode()) {
                errorMessage = description;
            } else {
                errorMessage = webResult.errorText;
            }

            // The dialog is built on the Activity from getActivity and has only a confirm button
            // with no listener.
            NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
            dialog.setMessage(errorMessage);
            dialog.setPositiveButton(xpLocaleManager.getString(R.string.confirm), null);
            dialog.create();
            dialog.show();
        }

        if (webViewListener != null) {
            webViewListener.onReceivedError(webResult);
        }
    }

    /**
     * Returning false lets the WebView load the URL itself, which always happens before the first
     * load or for a null URL. Otherwise handleUrl decides, and the BrowserAction below is how a
     * URL leaves the WebView.
     */
    private boolean shouldOverrideUrlLoading(WebView view, final String urlString) {
        if (request == null) {
            return false;
        }
        if (NXStringUtil.isNull(urlString)) {
            return false;
        }
        return handleUrl(urlString, new BrowserAction() {
            @Override
            public void openBrowser() {

                // The parsed Intent is narrowed: the BROWSABLE category is added and component and
                // selector are cleared, so only an activity matching by action, data and category
                // can receive it.
                if (urlString.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            // Three outcomes: start the resolved activity; else view
                            // browser_fallback_url; else, if the intent names a package, open its
                            // market details page, and with no package do nothing.
                            if (getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(intent);
                            } else if (intent.hasExtra("browser_fallback_url")) {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                getContext().startActivity(fallbackIntent);
                            } else {
                                String packageName = intent.getPackage();
                                if (packageName == null) {
                                    return;
                                }
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                marketIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                getContext().startActivity(marketIntent);
                            }
                        }
                    } catch (URISyntaxException e) {
                        ToyLog.d("parseUri exception:" + e.getMessage());
                    } catch (Exception e) {
                        ToyLog.d("startActivity exception:" + e.getMessage());
                    }

                } else {
                    // Every other URL routed here goes to the system as ACTION_VIEW; a failure
                    // such as no handler is only logged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        ToyLog.d("Exception occurred while openBrowser :" + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Invoked by handleUrl when a URL must leave the WebView; at most once per handleUrl call.
     */
    public interface BrowserAction {
        void openBrowser();
    }

    /**
     * 웹뷰에서 불러온 url 을 확인해서 특정 스키마의 행동을 수행할지, 브라우저에서 불러올지, 웹뷰에서 불러올지 결정한다.
     * 1. 특정 스키마의 행동
     * 2. 웹뷰에서 불러오는 in-app web link URL 이 있으면 매치 여부로 결정
     * 3. 브라우저에서 불러오는 web link URL 과 매치 여부
     * 4. http 는 웹뷰에서 로드한다.
     * 5. 그 외 스키마는 다 브라우저에서 로드한다.
     *
     * @param urlString 웹뷰 내에서 클릭된 url (아직 웹뷰에서 로드하지 않은 상태이다.)
     * @return 웹뷰 밖에서 처리했다면 true, 웹뷰에서 로드해야 하면 false
     */
    public boolean handleUrl(String urlString, BrowserAction action) {
        // about:blank always stays in the WebView, before any scheme action can claim it.
        if (urlString.startsWith("about:blank")) {
            return false;
        }

        // Scheme actions take priority over both link lists.
        if (handleURLScheme(urlString)) {
            return true;
        }

        // A non-empty in-app list switches to allow-list mode: the web link list and the http rule
        // are skipped and anything not matching an in-app prefix leaves the WebView.
        List<String> inAppWebLinkURLs = request.getInAppWebLinkURLs();
        if (inAppWebLinkURLs == null || inAppWebLinkURLs.isEmpty()) {
            if (handleWebLink(urlString)) {
                return true;
            }
            // With no in-app list, anything starting with http, https included, stays in the
            // WebView; a mailto URL, for example, goes to openBrowser and true is returned.
            if (urlString.startsWith("http")) {
                return false;
            }
            action.openBrowser();
            return true;
        } else {
            return handleInAppWebLink(urlString, action);
        }
    }

    /**
     * scheme에 대하여 핸들러를 수행하고 결과를 반환함
     *
     * @param urlString 스키마 검사를 수행할 URL
     * @return 핸들러가 처리했다면 true, 핸들러가 발견되지 않았다면 false
     */
    private boolean handleURLScheme(String urlString) {
        if (request == null) {
            return false;
        }

        if (NXStringUtil.isNull(urlString)) {
            return false;
        }

        // 등록된 action 중에 매치하는게 있는지 비교
        Map<String, NXPSchemeAction> schemeActions = request.getSchemeActions();
        if (schemeActions == null || schemeActions.isEmpty()) {
            return false;
        }
        // Matching is a case-insensitive prefix test on the whole URL, so a key may be a bare
        // scheme or a longer prefix; when several keys match, the map's iteration order decides.
        String lowerUrlString = urlString.toLowerCase();
        for (String scheme : schemeActions.keySet()) {
            if (!lowerUrlString.startsWith(scheme.toLowerCase())) {
                continue;
            }

            NXPSchemeAction NXPSchemeAction = schemeActions.get(scheme);
            // A matching key with no action or no listener ends the search with false instead of
            // trying other keys, so the URL falls through to the link rules.
            if (NXPSchemeAction == null) {
                return false;
            }

            NXPWebSchemeActionListener action = NXPSchemeAction.getSchemeActionListener();
            if (action == null) {
                return false;
            }

            // actionPerformed 를 호출한다.
            ToyLog.d("actionPerformed for scheme '" + scheme + "', url '" + urlString + "', action '" + action + "'");
            // The listener receives the key as stored, not lower-cased, along with the original
            // URL.
            action.actionPerformed(scheme, urlString);
            return true;
        }
        return false;
    }

    /**
     * A URL under any web link prefix is viewed outside with ACTION_VIEW, and true is returned
     * even if startActivity throws, so the WebView never loads it.
     */
    private boolean handleWebLink(String urlString) {
        if (request == null) {
            return false;
        }

        if (NXStringUtil.isNull(urlString)) {
            return false;
        }

        List<String> webLinkURLs = request.getWebLinkURLs();
        if (webLinkURLs == null || webLinkURLs.isEmpty()) {
            return false;
        }

        String lowerUrlString = urlString.toLowerCase();
        for (String url : webLinkURLs) {
            url = url.toLowerCase();

            if (lowerUrlString.startsWith(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("Exception occurred while startActivity :" + e.toString());
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only reached when the in-app list is non-empty. The lower-cased string is used just for
     * matching; openBrowser still acts on the original URL it captured.
     */
    private boolean handleInAppWebLink(String urlString, BrowserAction action) {
        urlString = urlString.toLowerCase();

        List<String> inAppWebLinkURLs = request.getInAppWebLinkURLs();
        for (String url : inAppWebLinkURLs) {
            url = url.toLowerCase();

            if (urlString.startsWith(url)) {
                return false;
            }
        }

        action.openBrowser();
        return true;
    }

    /**
     * Counts both history in the current window and windows stacked beneath; false until the first
     * page finishes.
     */
    public boolean canGoBack() {
        return canGoBack;
    }

    /**
     * Replaces any previous listener; null stops all notifications.
     */
    public void setWebViewListener(NXPWebViewListener listener) {
        webViewListener = listener;
    }

    // WebViewClient implementation

    private class NXPWebViewClient extends WebViewClient {
        /**
         * Each callback only forwards to the outer view's private handler of the same name; one
         * instance is made per WebView.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            NXPWebView.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            NXPWebView.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            NXPWebView.this.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Both overloads reduce to the URL string, so either callback form routes links
         * identically.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
            Uri uri = webResourceRequest.getUrl();
            return NXPWebView.this.shouldOverrideUrlLoading(view, uri.toString());
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return NXPWebView.this.shouldOverrideUrlLoading(view, url);
        }
    }

}
