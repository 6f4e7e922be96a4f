/*
 * Navigation contract for community links: a link can switch to a tab, open a community page by
 * path with query params, or hand a Uri to a browser.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.net.Uri;

import java.util.HashMap;

import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog.NXPCommunityTab;

/**
 * Routes community links to a tab, a page of the community or a browser.
 */
public interface NXPCommunityLinkHandler {
    void changeTab(NXPCommunityTab tab);

    /**
     * Opens the community page at the path, with the params as its query.
     */
    void handlePage(String path, HashMap<String, Object> params);

    void openBrowser(Uri uri);
}
