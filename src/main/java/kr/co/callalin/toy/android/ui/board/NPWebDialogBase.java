package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUIUIBackupUtil;
import com.callalin.platform.ui.web.NUIFileChooser;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.insign.NXPInSign;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>view가 webview(web url을 loading하는 dialog)인 모듈의</br>
 * 구현 클래스들이 extends하는 abstract 클래스.</br>
 * Web관련 code를 모아놓음</p>
 */
@Deprecated()
public abstract class NPWebDialogBase extends NPDialogBase implements NXWebChromeClient.NXWebChromeClientDelegate, NXWebChromeClient.NXWebChromeClientContainerChecker
{
    /**
     * Names the bridges are exposed under to page JavaScript, so a page calls Android.open(key) or
     * npaInfo.getMetaInfo(); onDestroy and closeWindow use the same names to remove them.
     */
    private final static String GALLERY_INTERFACE_NAME = "Android";
    private final static String META_INFO_INTERFACE_NAME = "npaInfo";

    /**
     * Kept lowercase because handleToyScheme compares it against the lowercased URL; an uppercase
     * letter here would stop every match.
     */
    private final static String TOY_WEBVIEW_SCHEME_OPEN_URL = "toy://webview/openurl?";


    protected NXToyLocaleManager localeManager;
    /**
     * Stack of live WebViews: the first is the one from initContent, createWindow appends one and
     * closeWindow removes the last, so currentWebView always equals the last element.
     */
    protected ArrayList<WebView> webViewList;
    protected NPCloseListener closeListener;
    protected TextView titleTextView;
    protected ProgressBar progressBar;
    protected NXPWebInfo webInfo;
    protected WebView currentWebView;
    protected LinearLayout toolbar;
    protected FrameLayout webViewContainer;
    /**
     * Set in onDismiss and checked by the gallery bridge and the file chooser callback, so a
     * chooser result that arrives after dismissal is logged and not uploaded.
     */
    protected boolean didDismiss = false;

    /**
     * Checked in list order by handleURLScheme, and the first entry whose scheme prefixes the URL
     * wins.
     */
    protected List<NXPSchemeAction> schemeActions;

    /**
     * Completion URL from webInfo, lowercased with its query cut off; it stays null when webInfo
     * has none, and then isCompletionUrl is always false.
     */
    private String completionUrl;
    /**
     * Holds the client made by the most recent initWebView call; closeWindow casts it to
     * NPWebViewClient, so if an override of getWebViewClient returns another type, the cast throws
     * and the catch there skips reattaching the previous window.
     */
    private WebViewClient webViewClient;
    /**
     * Once onReceivedError sets it, nothing here clears it, so from then on onPageFinished stops
     * forcing any WebView visible.
     */
    private boolean webViewErrorFlag;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin for the drag delta in
     * touchListener.
     */
    private float mDownX;
    private float mDownY;

    protected final static String KEY_WEB_INFO = "web_info";
    protected final static String KEY_TITLE = "title";
    protected final static String KEY_URL = "url";

    protected static final String TAG = "NPWebDialogBase";



    /***********************************************************************************************
     * for piated logic
     **********************************************************************************************/

    // 세로 방향으로 드래그하면 그 방향에 따라 toolbar를 보여주거나 숨긴다.
    @SuppressLint("ClickableViewAccessibility")
    protected final View.OnTouchListener touchListener = (view, event) ->
    {
        // With no toolbar there is nothing to toggle; returning false leaves the touch to the
        // WebView.
        if (toolbar == null)
        {
            return false;
        }

        // The mask strips the pointer index bits, so multi-touch forms of an action still compare
        // equal to the plain constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mDownX = event.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveDeltaY = event.getRawY() - mDownY;
                float moveDeltaX = event.getRawX() - mDownX;
                // Only mostly vertical drags count: a drop of 20 px with 5 px sideways gives
                // deltaY 20, which beats 5 and the 10 px threshold, so the toolbar shows; the same
                // drag upward gives -20 and hides it.
                if (Math.abs(moveDeltaX) < Math.abs(moveDeltaY))
                {
                    if (Math.abs(moveDeltaY) > 10)
                    {
                        showToolbar(moveDeltaY > 0);
                    }
                }
                break;
        }
        // Always false so the WebView still gets the event and scrolls.
        return false;
    };
    protected final View.OnTouchListener toolbarTouchListener = (view, event) ->
    {
        // Hands every event on the toolbar to performClick and consumes it by returning true.
        view.performClick();
        return true;
    };


    // 스크롤이 맨 위로 올라오면 toolbar를 보여준다.
    protected final ViewTreeObserver.OnScrollChangedListener oldScrollChangedListener = () ->
    {
        // A scroll offset of 0 means the top of the page; it reads currentWebView, so it follows
        // whichever window is on top.
        if (currentWebView.getScrollY() == 0)
        {
            showToolbar(true);
        }
    };



    /***********************************************************************************************
     * for subclass logic
     **********************************************************************************************/
    @Override
    public View createView(
            @NonNull LayoutInflater    inflater
            ,@Nullable ViewGroup       container
    )
    {
        Dialog dialog = getDialog();

        // The list must exist before initWebView, which appends to it.
        webViewList = new ArrayList<WebView>();
        localeManager = NXToyLocaleManager.getInstance();

        // The subclass builds the layout here; webInfo and currentWebView must be set when it
        // returns, because the next lines use both without a null check.
        initContent(dialog);

        // completion URL parsing : '?'앞의 문자열를 저장한다.
        String completionUrl = webInfo.getCompletionUrl();
        if(completionUrl != null)
        {
            try
            {
                // Keeps only the part before the first '?' and lowercases it, so a completion URL
                // ending in /Done?step=2 is stored as ending in /done, and any page under that
                // prefix counts as complete.
                this.completionUrl = completionUrl.split("[?]")[0].toLowerCase();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Registers the first WebView as element 0 of webViewList and makes it current before
        // anything is loaded.
        initWebView(currentWebView);

        // URL load
        loadURL(getURL());

        Window window = dialog.getWindow();
        if (window != null)
        {
            // Stretches the dialog window to fill the screen in both directions.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
        }

        setHeaderButtonClickListener();

        return getView();
    }

    /**
     * Called again after a configuration change because initContent makes new button views that
     * need their listeners again.
     */
    protected void setHeaderButtonClickListener()
    {
        if (backButton != null)
        {
            backButton.setOnClickListener(view -> onBackPressed());
        }

        if (closeButton != null)
        {
            closeButton.setOnClickListener(view -> dismiss());
        }
    }

    protected String getPageServerUrl()
    {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }


    @Override
    public void onBackPressed()
    {
        hideProgressbar();

        // Order matters: a completion page closes the dialog even when history exists; otherwise
        // history inside the current window is used, then a popped window-opened WebView, and only
        // a root window with no history dismisses.
        if(isCompletionUrl(currentWebView.getUrl()))
        {
            dismiss();
        }
        else if(currentWebView.canGoBack())
        {
            currentWebView.goBack();
        }
        else if(webViewList.size() > 1)
        {
            closeWindow();
        }
        else
        {
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);

        // The listener is cleared after its one call, so a repeated onDismiss cannot report the
        // close twice.
        if (closeListener != null)
        {
            NXToyCloseResult closeResult = new NXToyCloseResult();
            closeResult.screenName = getDialogName();
            closeResult.requestTag = getRequestTag().getValue();

            closeListener.onClose(closeResult);
            closeListener = null;
        }

        didDismiss = true;
    }

    @Override
    public void onDestroy() 
    {
        // On versions below M, removes the scroll listener from every WebView, matching the same
        // version check in closeWindow.
        if(webViewList != null)
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                if(toolbar != null)
                {
                    for(WebView webView : webViewList)
                    {
                        webView.getViewTreeObserver()
                                .removeOnScrollChangedListener(oldScrollChangedListener);
                    }
                }
            }
            
            // Clearing drops only the references; the WebViews are not destroyed here.
            webViewList.clear();
        }

        // Only the top WebView has its bridges removed here; closeWindow removes them from each
        // window it pops.
        if(currentWebView != null)
        {
            currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
            currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
        }

        super.onDestroy();
    }

    public abstract String getDialogName();
    public abstract NXToyRequestTag getRequestTag();
    /**
     * Ids of the views whose state onConfigurationChanged backs up and restores; null or empty
     * skips the rebuild completely.
     */
    abstract List<Integer> getManagedViewIdList();
    /**
     * No-op by default; gets the chosen file path and the key the page passed to Android.open.
     */
    protected void uploadFile(String path, String key) {}
    /**
     * Builds the dialog content; called from createView and again on each configuration change
     * that has managed view ids.
     */
    abstract void initContent(Dialog dialog);


    @Override
    public boolean didDismiss()
    {
        return didDismiss;
    }

    public void setCloseListener(NPCloseListener listener) 
    {
        this.closeListener = listener;
    }

    protected void setSchemeActions(List<NXPSchemeAction> schemeActions)
    {
        this.schemeActions = schemeActions;
    }

    protected void hideProgressbar()
    {
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
    }
    protected void showProgressbar()
    {
        if (progressBar != null)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>UI에 설정된 currentWebView를 이용하여, url을 loading한다.</p>
     */
    protected void loadURL(String url)
    {
        ToyLog.dd("Web dialog load url. url:"+url);

        // Event pages always load by GET with the merged toy headers; otherwise post data that
        // NXStringUtil.isNotNull accepts is sent as UTF-8 bytes with no headers; otherwise
        // webInfo's headers are added only when there are any.
        if (webInfo.isEventWeb())
        {
            currentWebView.loadUrl(url, getHeaders());
        }
        else if (NXStringUtil.isNotNull(getPostData()))
        {
            currentWebView.postUrl(url, getPostData().getBytes(Charset.forName("UTF-8")));
        }
        else
        {
            if(webInfo.getHeaders() == null || webInfo.getHeaders().isEmpty())
            {
                currentWebView.loadUrl(url);
            }
            else
            {
                currentWebView.loadUrl(url, webInfo.getHeaders());
            }
        }
    }

    // InSignSSO가 결합된 길이가 긴 URL을 만들어서 return한다.
    protected String getURL()
    {
        if (webInfo == null)
        {
            return null;
        }

        String stringURL = webInfo.getUrl();

        // With InSign SSO on, the valid session's token, or an empty string when there is no
        // session, is handed with the stored locale to NXPInSign, which returns the wrapped URL
        // that is loaded.
        if (webInfo.getInSignSSO())
        {
            NXToySession session = NXToySessionManager.getInstance().getValidSession();
            String authToken = "";
            if (session != null)
            {
                authToken = session.getNptoken();
            }
            stringURL = NXPInSign.createInSignSSOUrlString(authToken, stringURL, NXToyCommonPreferenceController.getInstance().getLocale());
            ToyLog.dd("InSign SSO Url:" + stringURL);
        }

        return stringURL;
    }

    protected String getPostData()
    {
        if (webInfo == null)
        {
            return null;
        }

        return webInfo.getPostData();
    }


    /**
     * <p>webInfo의 header를 return한다. event web인 경우 Toy관련 정보를 추가한다.</p>
     */
    protected Map<String, String> getHeaders()
    {
        if (webInfo == null)
        {
            return null;
        }

        // For event pages the toy headers are put into the map that webInfo returns, or into a new
        // one when it is null, and any page header with the same name is overwritten.
        Map<String, String> headerDic = webInfo.getHeaders();

        if (webInfo.isEventWeb())
        {
            if (headerDic == null)
            {
                headerDic = new HashMap<>();
            }

            Map<String, String> toyHeaderDic = getEventToyHeader();
            for (Map.Entry<String, String> e : toyHeaderDic.entrySet())
            {
                headerDic.put(e.getKey(), e.getValue());
            }
        }

        return headerDic;
    }

    protected WebViewClient getWebViewClient()
    {
        return new NPWebViewClient();
    }

    protected Map<String, String> getToyHeader()
    {
        Map<String, String> headerDic = new HashMap<>();
        // Underscores in the locale code become hyphens, so ko_KR is sent as ko-KR.
        headerDic.put("x-toy-locale", NXToyLocaleManager.getInstance().getLocale().getLocaleCode().replace("_", "-"));
        headerDic.put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId());
        return headerDic;
    }

    private Map<String, String> getEventToyHeader()
    {
        Map<String, String> headerDic = new HashMap<>();

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        // Reads getSession rather than getValidSession, and uses the session's id, token and code
        // for the x-toy headers.
        NXToySession session = NXToySessionManager.getInstance().getSession();

        headerDic.put("x-toy-npsn", session.getUserId());
        headerDic.put("x-toy-nptoken", session.getNptoken());
        headerDic.put("x-toy-npacode", session.getNpaCode());
        headerDic.put("x-toy-country", localeManager.getCountry().getCountryCode());
        headerDic.put("x-toy-language", localeManager.getLocale().getLocaleCode());
        // OS header is the release string with a prefix, such as Android_13 on a release 13
        // device.
        headerDic.put("x-toy-os", "Android_" + Build.VERSION.RELEASE);

        return headerDic;
    }


    /**
     * <p>webView의 설정, interface, client를 지정하고 webViewList에 추가한 뒤</br>
     * currentWebView로 지정한다.</p>
     */
    protected void initWebView(WebView webView)
    {
        WebSettings    webSettings    = webView.getSettings();

        // Disables the cache so every load goes back to the server.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Together with multiple-window support, this sends window.open calls to
        // NXWebChromeClient, which calls back createWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Compatibility mode lets some insecure subresources load on secure pages, as the WebView
        // decides.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        
        webView.addJavascriptInterface(new NXPGalleryInterface(this), GALLERY_INTERFACE_NAME);
        webView.addJavascriptInterface(new NXPMetaInfoInterface(), META_INFO_INTERFACE_NAME);
        // Each WebView gets its own client, and the field keeps the latest one for closeWindow.
        webView.setWebViewClient(webViewClient = getWebViewClient());
        // Passing this as delegate is what routes window creation and closing back to createWindow
        // and closeWindow.
        webView.setWebChromeClient(new NXWebChromeClient(getActivity(), this));
        webViewList.add(webView);


        // Downloads are not saved here; the URL goes to an ACTION_VIEW intent, and NEW_TASK is
        // needed because it starts from the application context and not from an activity.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> 
        {
            if(NXStringUtil.isNotEmpty(url))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(intent);
                }
                catch (Exception e)
                {
                    ToyLog.dd("Exception occurred while in download link : " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        });

        // Set last, so the new WebView is current only after it is fully set up and listed.
        currentWebView = webView;
    }

    public void evaluateJavascript(@NonNull String script) 
    {
        if (currentWebView == null)
        {
            return;
        }
        
        if (NXStringUtil.isNullOrEmpty(script))
        {
            ToyLog.d("failed evaluate javascript. script is null.");
            return;
        }

        // Posting to the WebView's queue runs the script on the UI thread; currentWebView is read
        // when the task runs, and the result is only logged.
        currentWebView.post(() ->
            currentWebView.evaluateJavascript(script, resultCallback ->
                ToyLog.d("evaluateJavascript resultCallback:"+resultCallback)
            )
        );
    }


    /**
     * <p>window.open의 기능을구현한곳.</p>
     */
    @Override
    public WebView createWindow()
    {
        // Built with the activity context and passed through initWebView, so it is added to the
        // stack and becomes current.
        WebView newWebView = new WebView(getActivity());
        initWebView(newWebView);

        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);

        newWebView.setLayoutParams(frameLayout);

        // The container shows only the newest window; older ones stay in webViewList but are
        // detached until closeWindow puts them back.
        webViewContainer.removeAllViews();
        webViewContainer.addView(newWebView);
        webViewContainer.setVisibility(View.VISIBLE);

        return newWebView;
    }

    /**
     * <p>WebView를 하나씩 close하는 method</p>
     */
    @Override
    public void closeWindow()
    {
        try
        {
            // Removes the last entry, which is currentWebView, before the view is torn down.
            webViewList.remove(webViewList.size() -1 );

            currentWebView.stopLoading();
            // Loading a blank page stops scripts and media on the view before it is destroyed.
            currentWebView.loadUrl("about:blank"); // Release memory WebView
            currentWebView.clearCache(true);
            currentWebView.destroyDrawingCache();

            currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
            currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);

            if (toolbar != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                currentWebView.getViewTreeObserver()
                        .removeOnScrollChangedListener(oldScrollChangedListener);
            }

            currentWebView.removeAllViews();
            webViewContainer.removeView(currentWebView);

            currentWebView.destroy();

            // If windows remain, the previous one is reattached, and its back button, title and
            // toolbar are refreshed for its current URL.
            if(webViewList.size() > 0)
            {
                currentWebView = webViewList.get(webViewList.size() - 1);
                webViewContainer.addView(currentWebView);

                NPWebViewClient webViewClient1 = (NPWebViewClient) webViewClient;
                webViewClient1.checkCanGoBack(currentWebView, currentWebView.getUrl());
                setTitle(currentWebView);

                showToolbar(true);
            }
            else
            {
                // Popping the last WebView leaves nothing to show, so the dialog closes.
                dismiss();
            }

            hideProgressbar();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();
        if (dialog == null)
        {
            return;
        }

        // No managed ids means no rebuild, and the current views stay as they are.
        List<Integer> managedViewIdList = getManagedViewIdList();
        if (managedViewIdList == null || managedViewIdList.size() == 0)
        {
            return;
        }

        if (webViewContainer != null)
        {
            // Emptied before the rebuild so initContent does not get a container that still holds
            // the old WebViews.
            webViewContainer.removeAllViews();
        }

        // Order matters: state is read from the old views, initContent replaces them,
        // restoreViewDataToDialog writes the state back, and then the new buttons get their
        // listeners.
        List<NUIUIBackupUtil.ViewData> viewDataList = NUIUIBackupUtil.backupViewDataFromDialog(dialog, managedViewIdList);
        initContent(dialog);
        NUIUIBackupUtil.restoreViewDataToDialog(dialog, viewDataList);
        setHeaderButtonClickListener();
    }


    /***********************************************************************************************
     * for common function
     **********************************************************************************************/

    /**
     * <p>Gallery call method.</br>
     * web에서 Android.open("업로드key")를 호출하면 image file chooser가 보여지며 image를 선택하면</br>
     * 선택된 image의 경로와 "업로드key"가 uploadFile로 전달된다.
     * </p>
     */
    private void callGallery(String uploadKey)
    {
        if (isNotRunningActivity())
        {
            ToyLog.dd("Activity is not running!");
            return;
        }

        NUIFileChooser.INSTANCE.show(
                getActivity()
                ,null
                ,"image/*"
                ,(filePath ->
                    {
                        // Checked again inside the callback because the chooser returns later, and
                        // by then the dialog may be dismissed or the activity finished.
                        boolean isNotRunningActivity = isNotRunningActivity();

                        if (!didDismiss && !isNotRunningActivity)
                        {
                            uploadFile(filePath, uploadKey);
                        }
                        else
                        {
                            ToyLog.i(String.format("Cannot upload image(dialog dismissed: %s, activity finished: %s)",
                                    (didDismiss ? "yes" : "no"),
                                    (isNotRunningActivity ? "yes" : "no")));
                        }
                    }
                )
        );
    }

    public class NPWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap)
        {
            ToyLog.dd("onPageStarted(). url :" + s);

            if (backButton != null)
            {
                // Hidden at the start of every load; onPageFinished decides through checkCanGoBack
                // whether it comes back.
                backButton.setVisibility(View.INVISIBLE);
            }

            showToolbar(true);

            // The progress bar is shown only while the activity is still running.
            if (!isNotRunningActivity())
            {
                showProgressbar();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s)
        {
            ToyLog.dd("onPageFinished(). url : " + s + " progress: " + webView.getProgress());

            hideProgressbar();
            setTitle(webView);
            checkCanGoBack(webView, s);

            // After any load error the page is not made visible here.
            if (!webViewErrorFlag)
            {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            ToyLog.dd("shouldOverrideUrlLoading(). url :" + url);
            // Both callbacks share one routing method; a true result stops the WebView from
            // loading the URL itself.
            return overrideUrlLoading(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            String url = request.getUrl().toString();
            ToyLog.dd("shouldOverrideUrlLoading(). url :" + url);
            return overrideUrlLoading(url);
        }

        private boolean overrideUrlLoading(String url)
        {
            // URL SCHEME 확인
            if (handleURLScheme(url))
            {
                return true;
            }

            // Toy scheme 확인
            if (handleToyScheme(url))
            {
                return true;
            }

            // The http prefix covers https too; these and about:blank load inside the WebView.
            if (url.startsWith("http") || url.startsWith("about:blank"))
            {
                return false;
            }
            else if (url.startsWith("intent://"))
            {
                try
                {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null)
                    {
                        // Adds the browsable category and clears the component and selector, so
                        // the intent resolves only through its data and category and not a named
                        // component.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        // Checks whether any activity handles the intent before starting it, so
                        // the fallback runs when none does.
                        ResolveInfo existPackage = getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                        if (existPackage != null)
                        {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        else
                        {
                            // Without a handler, a browser_fallback_url extra is opened as a plain
                            // view intent.
                            if (intent.hasExtra("browser_fallback_url"))
                            {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                startActivity(fallback);
                            }
                            else
                            {
                                String packageName = intent.getPackage();
                                if (packageName == null)
                                {
                                    return false;
                                }

                                // Sends the user to the store page of the missing package, built
                                // from the market scheme and its id.
                                Intent googlePlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                googlePlay.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(googlePlay);
                            }
                        }
                    }
                }
                catch (URISyntaxException e)
                {
                    ToyLog.d("parseUri exception:" + e.getMessage());
                }
                catch (Exception e)
                {
                    ToyLog.d("startActivity exception:" + e.getMessage());
                }

                return true;
            }
            else
            {
                try
                {
                    // Any other scheme, such as tel: or mailto:, is given to an outside app;
                    // failures are only logged and loading is still blocked.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    ToyLog.d("startActivity exception:" + e.getMessage());
                }
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideProgressbar();

            ToyLog.e("onReceivedError. errorCode "+errorCode+" description "+description+" url "+failingUrl);

            // Set before the running check, so the page stays unrevealed even when no message can
            // be shown.
            webViewErrorFlag = true;

            if (isNotRunningActivity())
            {
                ToyLog.dd("Activity is not running!");
                return;
            }

            String errorText = getWebViewClientErrorText(errorCode);

            // The branch depends on the text from getWebViewClientErrorText: network-type errors
            // give a short toast, and when NXStringUtil.isNotNull rejects the text, an alert shows
            // the WebView's description and dismisses the dialog on confirm.
            if(NXStringUtil.isNotNull(errorText))
            {
                NXToastUtil.show(applicationContext, errorText, Toast.LENGTH_SHORT);
            }
            else
            {
                NUIAlertDialog alertDialog = new NUIAlertDialog(getActivity());
                alertDialog.setMessage(description);
                alertDialog.setPositiveButton( localeManager.getString(R.string.confirm)
                                             , new NUIClickListener()
                                                {
                                                    @Override
                                                    protected void onSwallowClick(View v)
                                                    {
                                                        dismiss();
                                                    }
                                                }
                                             );
                alertDialog.create();
                alertDialog.show();
            }
        }


        private boolean handleURLScheme(String url)
        {
            // No actions, or a null URL, means nothing can match and routing continues.
            if (schemeActions == null || schemeActions.isEmpty() || NXStringUtil.isNull(url))
            {
                return false;
            }

            for (NXPSchemeAction schemeAction : schemeActions)
            {
                String scheme = schemeAction.getScheme();
                NXPWebSchemeActionListener action = schemeAction.getSchemeActionListener();
                if (NXStringUtil.isNull(scheme))
                {
                    continue;
                }

                // Prefix match ignoring case; entries with a null scheme or null listener are
                // skipped, so a later entry can still match the same URL.
                if (url.toLowerCase().startsWith(scheme.toLowerCase()))
                {
                    if (action == null)
                    {
                        continue;
                    }

                    String[] list = url.split("\\?");
                    String stringData = "";
                    if (list.length >= 2)
                    {
                        stringData = list[1];
                    }

                    ToyLog.d("Call scheme : " + scheme + " / data : " + stringData + " / action : " + action);
                    action.actionPerformed(scheme, stringData);

                    return true;
                }
            }

            return false;
        }

        private boolean handleToyScheme(String url)
        {
            if (NXStringUtil.isNullOrBlank(url))
            {
                return false;
            }

            // Any URL with this prefix is consumed, even when its url parameter turns out to be
            // missing.
            if (url.toLowerCase().startsWith(TOY_WEBVIEW_SCHEME_OPEN_URL))
            {
                handleToyOpenUrlScheme(url);
                return true;
            }

            return false;
        }

        private void handleToyOpenUrlScheme(String url)
        {
            String urlValue;
            try
            {
                Uri uri = Uri.parse(url);
                // getQueryParameter already decodes the value, and URLDecoder decodes it once
                // more, so a target encoded twice ends up plain.
                urlValue = uri.getQueryParameter("url");
                if (NXStringUtil.isNullOrBlank(urlValue))
                {
                    // A missing or blank url parameter does nothing, and the navigation is still
                    // blocked.
                    return;
                }

                urlValue = URLDecoder.decode(urlValue, "UTF-8");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }

            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlValue));
                // The target opens outside the WebView, and errors such as no matching app are
                // only printed.
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                );

                startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * <p>back button을 visible 혹은 invisible한다.</p>
         */
        public void checkCanGoBack(WebView webView, String url)
        {
            if (backButton == null)
            {
                return;
            }

            // On a completion page the back button stays hidden, since back there closes the
            // dialog.
            if (isCompletionUrl(url))
            {
                backButton.setVisibility(View.INVISIBLE);
                return;
            }

            // With stacked windows back can always pop one, so the button shows whatever this
            // WebView's history is.
            if (webViewList.size() > 1)
            {
                backButton.setVisibility(View.VISIBLE);
            }
            else
            {
                if (webView.canGoBack())
                {
                    backButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    backButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private String getWebViewClientErrorText(int errorCode)
    {
        String errorText = "";

        // Connect, host lookup and unknown errors map to the check-network string; every other
        // code keeps the empty starting value.
        switch (errorCode)
        {
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
                errorText = localeManager.getString(R.string.npres_check_network);
                break;
        }

        return errorText;
    }

    private boolean isCompletionUrl(String url)
    {
        if(NXStringUtil.isNull(url) || NXStringUtil.isNull(completionUrl))
        {
            return false;
        }

        // The URL is lowercased to match the stored completion prefix, which was lowercased when
        // it was saved.
        return url.toLowerCase().startsWith(completionUrl);
    }

    private void setTitle(WebView view)
    {
        if (titleTextView == null)
        {
            return;
        }

        // A non-empty title from webInfo always wins, and only without one is the page's own title
        // shown.
        if (webInfo.getTitle() != null && webInfo.getTitle().length() > 0)
        {
            titleTextView.setText(webInfo.getTitle());
        }
        else
        {
            String title = view.getTitle();
            titleTextView.setText(title);
        }
    }

    protected void showToolbar(boolean show)
    {
        if (toolbar == null)
        {
            return;
        }

        // Hiding uses INVISIBLE, so the toolbar keeps its space in the layout.
        if (show)
        {
            toolbar.setVisibility(View.VISIBLE);
        }
        else
        {
            toolbar.setVisibility(View.INVISIBLE);
        }
    }


    /***********************************************************************************************
     * for code related inner class
     **********************************************************************************************/
    private static class NXPGalleryInterface
    {
        /**
         * A weak reference, so the bridge held by the WebView does not keep the dialog reachable;
         * open checks for a cleared reference.
         */
        private WeakReference<NPWebDialogBase> ownerDialog;

        public NXPGalleryInterface(NPWebDialogBase ownerDialog) 
        {
            this.ownerDialog = new WeakReference<>(ownerDialog);
        }

        /**
         * <p>자세한 설명은 NPWebDialogBase class의 callGallery를 참조할것.</p>
         */
        @JavascriptInterface
        public void open(String key)
        {
            // Bridge methods are called on a WebView background thread, and a dialog that is gone
            // or dismissed ends the call there.
            NPWebDialogBase dialog = ownerDialog.get();
            if (dialog == null) 
            {
                ToyLog.dd("ownerDialog is null");
                return;
            }

            if (dialog.didDismiss)
            {
                ToyLog.dd("ownerDialog did dismiss");
                return;
            }

            dialog.callGallery(key);
        }
    }

    private static class NXPMetaInfoInterface
    {
        @JavascriptInterface
        public String getMetaInfo()
        {
            // Gives the page a JSON string with the OS release, the device model and an sdk field;
            // a JSONException leaves whatever fields were already added.
            JSONObject json = new JSONObject();

            try
            {
                json.put("os", "Android " + Build.VERSION.RELEASE);
                json.put("device", Build.MODEL);
                json.put("sdk", "1.6.7");
            } 
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return json.toString();
        }
    }
}
