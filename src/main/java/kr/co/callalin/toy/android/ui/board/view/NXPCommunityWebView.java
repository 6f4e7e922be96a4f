/*
 * Shows community web pages and routes link navigation. When a link handler is given, a URL with a
 * host other than "community" is sorted by its first path segment. "sdk" is refused outright. The
 * community alias becomes a tab change or a page request carrying the re-encoded query parameters.
 * Anything else goes to the handler to open in a browser. The view also supplies a chrome client
 * with a localized file-chooser permission title, turns off multiple-window support, and creates
 * its inner WebView once and reuses it.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.callalin.npaccount.R;

import com.callalin.core.util.NXStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog.NXPCommunityTab;
import kr.co.callalin.toy.android.ui.web.NXPWebView;

public class NXPCommunityWebView extends NXPWebView {

    public NXPCommunityWebView(Context context) {
        super(context);
    }

    public NXPCommunityWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set only by the three-argument constructor; the standard constructors leave it and handler
     * null, in which case handleUrl defers to the superclass.
     */
    private NXToyGetCommunityResult communityInfo;

    private NXPCommunityLinkHandler handler;

    private NXPAndroidWebView webView;

    public NXPCommunityWebView(Context context, NXToyGetCommunityResult communityResult, NXPCommunityLinkHandler linkHandler)
    {
        super(context);
        communityInfo = communityResult;
        handler = linkHandler;
    }

    @Override
    protected WebChromeClient createWebChromeClient() {
        NXWebChromeClient webChromeClient = new NXWebChromeClient(getActivity(), this);
        webChromeClient.setFileChooserPermissionTitle(
                NXToyLocaleManager.getInstance(getContext().getApplicationContext()).getString(R.string.npres_community_runtime_permission_title));
        return webChromeClient;
    }

    @Override
    protected WebView createWebView(Context context) {
        // Creates the inner view lazily and returns the same instance on later calls.
        if (this.webView == null)
            this.webView = new NXPAndroidWebView(context);

        return this.webView;
    }

    @Override
    public boolean handleUrl(String url, BrowserAction action) {

        if(handler == null)
            return super.handleUrl(url, action);

        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();

        // Holds the URL host. A missing host or the "community" host is handled by the superclass.
        String scheme = uri.getHost();

        if (NXStringUtil.isNull(scheme) || "community".equals(scheme))
            return super.handleUrl(url, action);

        String name = "";

        if (segments != null && segments.size() > 0)
            name = segments.get(0);

        // Compared ignoring case, and returns false without calling the handler or the superclass.
        if ("sdk".equalsIgnoreCase(name))
            return false;

        // Needs communityInfo to be non-null here. The alias is compared case-sensitively against
        // the first segment, and the second segment, if present, names the page.
        if(communityInfo.alias.equals(name))
        {
            String page = null;
            if(segments.size() >= 2)
                page = segments.get(1);

            HashMap<String, Object> params = new HashMap<>();
            Set<String> keySets = uri.getQueryParameterNames();
            Iterator<String> iterator = keySets.iterator();

            while(iterator.hasNext())
            {
                String key = iterator.next();

                String value = null;
                try {
                    // getQueryParameter decodes the value and URLEncoder encodes it again as
                    // UTF-8, so "a b" arrives as "a+b". If encoding failed, the key would map to
                    // null.
                    value = URLEncoder.encode(uri.getQueryParameter(key), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                params.put(key, value);
            }

            // A URL with only the alias segment, or with page "main", switches to the HOME tab
            // instead of requesting a page.
            if (NXStringUtil.isNull(page) || page.equals("main"))
                handler.changeTab(NXPCommunityTab.HOME);
            else
                handler.handlePage(page, params);

            return true;
        }
        else
        {
            handler.openBrowser(uri);
            return true;
        }
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);

        WebSettings settings = webView.getSettings();

        // With this off, the page cannot ask the client to open new windows.
        settings.setSupportMultipleWindows(false);

    }

    static class NXPAndroidWebView extends WebView {

        public NXPAndroidWebView(Context context) {
            super(context);
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            return super.onCreateInputConnection(outAttrs);
        }
    }

}
