package kr.co.callalin.mdev.android.web;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * NPaccount Web 화면 String 명세를 위한 class
 */
public class NXPWebInfo {
    private String url;
    private String postData;
    private Map<String, String> headers;
    private String title;
    /**
     * The title bar is shown unless it is turned off.
     */
    private boolean titleBar = true;
    private boolean eventWeb;
    /**
     * Because the field is transient, Java serialization skips it. After deserialization it is
     * null, which is why it is null-checked elsewhere.
     */
    private transient List<NXPSchemeAction> schemeActions = new ArrayList<>();
    private boolean inSignSSO;
    private String completionUrl;


    @Deprecated
    public NXPWebInfo() {
    }

    /**
     * @param url URL of the Web page
     */
    public NXPWebInfo(String url) {
        this.url = url;
    }

    /**
     * NXPWebInfo를 NUIWebInfo로 변환
     *
     * @param info 변환할 NXPWebInfo
     * @return 변환된 NUIWebInfo
     */
    @NonNull
    public static NUIWebInfo toNUIWebInfo(@NonNull NXPWebInfo info) {
        NUIWebInfo nuiWebInfo = new NUIWebInfo(info.getUrl());
        nuiWebInfo.setHasTitleBar(info.hasTitleBar());
        nuiWebInfo.setTitle(info.getTitle());
        nuiWebInfo.setEventWeb(info.isEventWeb());
        Map<String, String> header = info.getHeaders();
        // Null headers are passed on as an empty map, never as null.
        nuiWebInfo.setHeaders(header != null ? header : new HashMap<>());
        nuiWebInfo.setPostData(info.getPostData());

        List<NXPSchemeAction> schemeActions = info.getSchemeActions();
        if (schemeActions != null) {
            for (NXPSchemeAction schemeAction : schemeActions) {
                // Each action becomes a callback that looks up the current listener on every call
                // and does nothing if that listener is null.
                nuiWebInfo.addSchemeAction(schemeAction.getScheme(), (scheme, url) -> {
                    if (schemeAction.getSchemeActionListener() != null) {
                        schemeAction.getSchemeActionListener().actionPerformed(scheme, url);
                    }
                });
            }
        }
        nuiWebInfo.setInSignSSO(info.getInSignSSO());
        nuiWebInfo.setCompletionUrl(info.getCompletionUrl());

        return nuiWebInfo;
    }

    /**
     * Specify HTTP header
     *
     * @param key   Key of HTTP header
     * @param value Value of HTTP header
     */
    public void setHeader(@NonNull String key, String value) {
        // The map is created on first use. LinkedHashMap keeps headers in insertion order, and a
        // duplicate key overwrites the earlier value in place.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
    }

    /**
     * Register scheme handler
     *
     * @param scheme               Scheme to process
     * @param schemeActionListener The listener to handle when request same scheme
     */
    public void addSchemeAction(@NonNull String scheme, @Nullable NXPWebSchemeActionListener schemeActionListener) {
        // A list that is null after deserialization or after setSchemeActions(null) is recreated
        // here. Adding the same scheme twice keeps both entries.
        if (schemeActions == null) {
            schemeActions = new ArrayList<>();
        }
        schemeActions.add(new NXPSchemeAction(scheme, schemeActionListener));
    }

    @Override
    public String toString() {
        return "url:" + url +
                " titleBar:" + titleBar +
                " title:" + title +
                " eventWeb:" + eventWeb +
                " postData:" + postData +
                " headers:" + headers +
                " schemeActions:" + schemeActions;
    }

    /**
     * @return Surrogate URL after completion
     */
    @Nullable
    public String getCompletionUrl() {
        return completionUrl;
    }

    /**
     * @return Headers
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * @return SSO 사용여부
     */
    public boolean getInSignSSO() {
        return inSignSSO;
    }

    /**
     * @return Post-data
     */
    public String getPostData() {
        return postData;
    }

    /**
     * @return The scheme to be processed and its handler
     */
    public List<NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    /**
     * @return Title of Web page
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return URL of Web page
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return True if titlebar is present
     */
    public boolean hasTitleBar() {
        return titleBar;
    }

    public boolean getTitleBar() {
        return titleBar;
    }

    /**
     * @return True if an event web
     */
    public boolean isEventWeb() {
        return eventWeb;
    }

    /**
     * @param completionUrl Surrogate URL after completion
     */
    public void setCompletionUrl(@Nullable String completionUrl) {
        this.completionUrl = completionUrl;
    }

    /**
     * Whether to set it as an event web
     *
     * @param eventWeb True if it is an event web.
     */
    public void setEventWeb(boolean eventWeb) {
        this.eventWeb = eventWeb;
    }

    /**
     * Has no effect.
     *
     * @param fullScreen ignored
     * @deprecated
     */
    @Deprecated
    public void setFullScreen(boolean fullScreen) {
    }

    /**
     * Specify Headers
     *
     * @param headers Headers
     */
    public void setHeaders(@NonNull Map<String, String> headers) {
        // The given map is stored as is, so later setHeader calls write into the caller's map.
        this.headers = headers;
    }

    /**
     * SSO 사용 여부설정
     *
     * @param inSignSSO SSO 사용 여부
     */
    public void setInSignSSO(boolean inSignSSO) {
        this.inSignSSO = inSignSSO;
    }

    /**
     * Specify Post-data
     *
     * @param postData Post-data
     */
    public void setPostData(@Nullable String postData) {
        this.postData = postData;
    }

    /**
     * @param schemeActions The scheme to be processed and its handler
     */
    public void setSchemeActions(List<NXPSchemeAction> schemeActions) {
        // Passing null clears all actions. The next addSchemeAction then starts a new list.
        this.schemeActions = schemeActions;
    }

    /**
     * Specify Title
     *
     * @param title Title
     */
    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    /**
     * Specify whether the title bar is displayed or not
     *
     * @param titleBar True if HasTitleBar
     */
    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Specify URL
     *
     * @param url URL of the Web page
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
