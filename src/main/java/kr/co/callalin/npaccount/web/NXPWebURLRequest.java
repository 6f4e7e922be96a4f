/*
 * Describes one page load for the web: the url, optional request headers, two lists of link urls
 * and custom scheme handlers. Each collection is created on its first add, so its getter returns
 * null until then. Scheme and link inputs that NXStringUtil.isNull flags are skipped without
 * error.
 */
package kr.co.callalin.npaccount.web;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;

@Deprecated
public class NXPWebURLRequest {
    private String url;
    private Map<String, String> requestHeader;
    private List<String> webLinkURLs;
    private List<String> inAppWebLinkURLs;
    private Map<String, NXPSchemeAction> schemeActions;

    public NXPWebURLRequest(@NonNull String url) {
        this.url = url;
    }

    /**
     * Actions are keyed by scheme, so setting the same scheme twice keeps only the last listener.
     */
    public void setSchemeAction(@NonNull String scheme, @NonNull NXPWebSchemeActionListener actionListener) {
        if (NXStringUtil.isNull(scheme)) {
            return;
        }

        if (schemeActions == null) {
            schemeActions = new HashMap<>();
        }

        NXPSchemeAction schemeAction = new NXPSchemeAction(scheme, actionListener);
        schemeActions.put(scheme, schemeAction);
    }

    /**
     * Duplicates are kept, and each call appends in call order.
     */
    public void addWebLinkURL(@NonNull String webLinkURL) {
        if (NXStringUtil.isNull(webLinkURL)) {
            return;
        }

        if (webLinkURLs == null) {
            webLinkURLs = new ArrayList<>();
        }

        webLinkURLs.add(webLinkURL);
    }

    public void addInAppWebLinkURL(@NonNull String inAppWebLinkURL) {
        if (NXStringUtil.isNull(inAppWebLinkURL)) {
            return;
        }

        if (inAppWebLinkURLs == null) {
            inAppWebLinkURLs = new ArrayList<>();
        }

        inAppWebLinkURLs.add(inAppWebLinkURL);
    }

    /**
     * Serialized as JSON through NXJsonUtil; this is the text that NXPWeb's show and load write to
     * the log.
     */
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    public List<String> getInAppWebLinkURLs() {
        return inAppWebLinkURLs;
    }

    public Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public Map<String, NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getWebLinkURLs() {
        return webLinkURLs;
    }

    /**
     * The map is stored as given, not copied, and null is accepted.
     */
    public void setRequestHeader(Map<String, String> requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
