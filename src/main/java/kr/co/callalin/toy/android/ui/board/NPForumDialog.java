/*
 * Shows the forum inside a full-screen web dialog. newInstance packs the theme, forum id, thread
 * id and JSON-encoded web info into the fragment arguments. initContent reads the ids back and
 * derives the landing-page prefix. getURL builds an auth link that carries the session credentials
 * and redirects to the forum list, a board or a thread. The web client compares each visited URL
 * with that prefix, and pages are loaded with the toy request headers added.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPForumDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPForumDialog";
    private static final String KEY_FORUM_ID = "forumId";
    private static final String KEY_THREAD_ID = "threadId";
    /**
     * Landing-page address set in initContent; checkCanGoBack treats an exact match as the root,
     * where back navigation ends.
     */
    private String forumURLPrefix;
    private int forumId;
    private int threadId;

    public static NPForumDialog newInstance(Activity parent, NXPWebInfo webInfo, int forumId, int threadId) {
        NPForumDialog npToyForum = new NPForumDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(parent));
        bundle.putInt(KEY_FORUM_ID, forumId);
        bundle.putInt(KEY_THREAD_ID, threadId);
        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));

        npToyForum.setArguments(bundle);

        return npToyForum;
    }

    @Override
    public String getDialogName() {
        return "forum";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    protected String getURL() {
        NXToySession session = NXToySessionManager.getInstance().getSession();

        // The redirect_uri is chosen by the ids. forumId 12 with threadId -1 gives /forum/12. Any
        // threadId, such as 7, gives /forum/thread/7 even when a forum id was passed. Both ids at
        // -1 give /forum.
        StringBuilder sb = new StringBuilder();
        sb.append(getPageServerUrl()).append("/auth?");
        // client_id
        sb.append("client_id=").append(NXToyCommonPreferenceController.getInstance().getServiceClientId());
        // npsn
        sb.append("&npsn=").append(session.getUserId());
        // np token
        sb.append("&np_token=").append(session.getNptoken());
        sb.append("&redirect_uri=/forum");
        if (forumId != -1 && threadId == -1) {
            sb.append("/").append(forumId);
        }
        if (threadId != -1) {
            sb.append("/thread/").append(threadId);
        }
        return sb.toString();
    }

    @Override
    public WebViewClient getWebViewClient() {
        NPWebDialogBase.NPWebViewClient viewClient = new NPWebDialogBase.NPWebViewClient() {
            @Override
            public void checkCanGoBack(WebView view, String url) {
                // Reaching the landing page wipes the back stack, so the back button cannot return
                // to pages visited before it.
                if (url.equals(forumURLPrefix)) {
                    view.clearHistory();
                    if (backButton != null) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                } else if (view.canGoBack() && backButton != null) {
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        };

        return viewClient;
    }

    @Override
    public void initContent(Dialog dialog) {
        // -1 is the default when the key is absent and means no forum or thread. The ids are set
        // before super.initContent, so they are in place if the base class builds the URL during
        // that call.
        forumId = getArguments().getInt(KEY_FORUM_ID, -1);
        threadId = getArguments().getInt(KEY_THREAD_ID, -1);
        super.initContent(dialog);

        // The forum id wins over the thread id here, while in getURL a thread id wins.
        if (forumId != -1) {
            forumURLPrefix = getPageServerUrl() + "/forum/" + forumId;
        } else if (threadId != -1) { // 이런케이스 존재하면 threadId로만 처리
            forumURLPrefix = getPageServerUrl() + "/thread/" + threadId;
        } else {
            forumURLPrefix = getPageServerUrl() + "/forum";
        }
    }

    @Override
    public void loadURL(String url) {
        currentWebView.loadUrl(url, getToyHeader());
    }

}
