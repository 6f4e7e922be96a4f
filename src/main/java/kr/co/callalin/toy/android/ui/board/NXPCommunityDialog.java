/*
 * A full-screen community dialog built from the community result, meta data and maintenance info
 * given to newInstance. createView inflates the community view, and bindCommunity fills it with a
 * single HOME tab whose content createHomeView builds, plus the maintenance view and the region
 * buttons. Banner and thread taps go through onClickBanner and onClickThread to handlePage, which
 * opens a community web view over the home. closePage removes that view, and back, tab changes,
 * new pages and restartDialog all call it. contentViews and homeContentViews are refilled on each
 * home build and serve orientation changes and the pause on dismiss.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner.NXToyCommunityBannerLinkType;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome.NXToyCommunityHomeType;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.adapter.NXPCommunityHomeType4Adapter;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityContentView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityHomeContentView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityLinkHandler;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityView;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityWebView;

/**
 * The older community screen (nxp_community_view): a tab bar over the community home, the
 * maintenance notice, the regions the user may move to, and the community pages opened from the
 * home over it.
 */
public class NXPCommunityDialog extends NPDialogBase implements NXPCommunityLinkHandler {

    public static final String TAG = "NXPCommunityDialog";
    private static final String SCREEN_NAME = "community";

    /**
     * Set by newInstance or the setters, not stored in the arguments Bundle; only the theme goes
     * there. After a setter, restartDialog redraws with the new value.
     */
    private NXToyGetCommunityResult communityInfo;
    /**
     * Set only in newInstance, which swaps null for an empty map, so createView can call get on it
     * without a check.
     */
    private Map<String, String> metaData;
    /**
     * May be null. It is handed unchanged to setMaintenanceView on every bind and orientation
     * change.
     */
    private HashMap<String, String> maintenanceInfo;

    private NPBannerClickListener bannerClickListener;
    private NPCloseListener closeListener;
    private NXPCommunityRegionChangeListener regionChangeListener;

    private NXPCommunityView communityView;
    /**
     * contentViews receive orientation changes; homeContentViews are also paused on dismiss.
     * createHomeView clears and refills both.
     */
    private final List<NXPCommunityContentView> contentViews = new ArrayList<>();
    private final List<NXPCommunityHomeContentView> homeContentViews = new ArrayList<>();
    /**
     * The community page shown over the home, or null. At most one exists, because handlePage
     * closes the old page before adding a new one.
     */
    private NXPCommunityWebView pageWebView;

    public static NXPCommunityDialog newInstance(NXToyGetCommunityResult communityInfo,
            Map<String, String> metaData, HashMap<String, String> maintenanceInfo) {
        NXPCommunityDialog dialog = new NXPCommunityDialog();
        dialog.communityInfo = communityInfo;
        // A null map becomes an empty map, so later get calls return null instead of throwing.
        dialog.metaData = (metaData != null) ? metaData : Collections.<String, String>emptyMap();
        dialog.maintenanceInfo = maintenanceInfo;

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", R.style.ToyDialogThemeFullScreen);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setBannerClickListener(NPBannerClickListener listener) {
        this.bannerClickListener = listener;
    }

    public void setCloseListener(NPCloseListener listener) {
        this.closeListener = listener;
    }

    public void setRegionChangeListener(NXPCommunityRegionChangeListener listener) {
        this.regionChangeListener = listener;
    }

    public void setCommunityInfo(NXToyGetCommunityResult communityInfo) {
        this.communityInfo = communityInfo;
    }

    public void setMaintenanceInfo(HashMap<String, String> maintenanceInfo) {
        this.maintenanceInfo = maintenanceInfo;
    }

    @Override
    public void showProgressDialog() {
        super.showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    /**
     * Rebuilds the screen from the current community and maintenance info, as after a region
     * change.
     */
    public void restartDialog() {
        // Does nothing before createView has run, since no view exists yet to rebind.
        if (communityView == null) {
            return;
        }

        // Any open page is removed first, so after the rebuild the home for the new info is what
        // shows.
        closePage();
        bindCommunity();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Must be assigned before bindCommunity, which uses communityView throughout.
        communityView = (NXPCommunityView) inflater.inflate(R.layout.nxp_community_view, container, false);
        // The close button dismisses, which leads to onDismiss and the close report.
        communityView.setOnClickCloseListener(this::dismiss);
        bindCommunity();

        // A thread or board named in the meta data opens over the home straight away.
        String threadId = metaData.get(NXPCommunityManager.KEY_META_THREAD_ID);
        String boardId = metaData.get(NXPCommunityManager.KEY_META_BOARD_ID);
        // A thread ID wins when both keys are present. With neither present, only the home shows.
        if (threadId != null) {
            handlePage("thread", createParams(NXPCommunityManager.KEY_META_THREAD_ID, threadId));
        } else if (boardId != null) {
            handlePage("board", createParams(NXPCommunityManager.KEY_META_BOARD_ID, boardId));
        }
        return communityView;
    }

    private void bindCommunity() {
        // Orientation is read once per bind and passed to the home and maintenance views; later
        // turns arrive through onConfigurationChanged.
        final int orientation = getResources().getConfiguration().orientation;
        // The home view is built once per bind, and the adapter returns that same view for every
        // tab. Missing community info gives a null content view.
        final View homeView = (communityInfo != null) ? createHomeView(communityInfo, orientation) : null;

        communityView.setAdapter(new NXPCommunityView.NXPCommunityViewAdapter() {
            @Override
            public View getContentView(NXPCommunityTab tab) {
                return homeView;
            }

            @Override
            public int getTabIndex(NXPCommunityTab tab) {
                return NXPCommunityTab.indexOf(tab);
            }

            @Override
            public List<NXPCommunityTab> getTabList() {
                // HOME is the only tab, so getTabIndex answers 0 for it.
                return Collections.singletonList(NXPCommunityTab.HOME);
            }

            @Override
            public View getTabView(NXPCommunityTab tab) {
                TextView tabView = new TextView(getActivity());
                // The tab label is the community's userTitle. Without community info it is given
                // null text.
                tabView.setText(communityInfo != null ? communityInfo.userTitle : null);
                tabView.setPadding(24, 12, 24, 12);
                return tabView;
            }
        });
        communityView.setSelectedTab(NXPCommunityTab.HOME);
        communityView.setMaintenanceView(maintenanceInfo, orientation);
        // Region buttons are rebuilt on every bind, so a region change followed by restartDialog
        // shows the new list.
        bindRegionChangeList();
    }

    /**
     * Type4 homes are a list of main banners, sub banners and paged threads; the other types fill
     * one or two places: type1 a full banner, type2 a full banner over a banner list, type3 a
     * banner list.
     */
    private View createHomeView(NXToyGetCommunityResult info, int orientation) {
        // Cleared first, so views from an earlier bind no longer receive orientation changes or
        // pause calls.
        contentViews.clear();
        homeContentViews.clear();

        NXToyCommunityHome home = info.communityHome;
        // A missing home leaves both lists empty and the HOME tab without content.
        if (home == null) {
            return null;
        }

        // Any type other than TYPE1 to TYPE4 reaches the final else below, which hides place1 too
        // and leaves an empty home view.
        NXToyCommunityHomeType homeType = NXToyCommunityHomeType.valueOrNullOf(home.communityHomeType);
        if (homeType == NXToyCommunityHomeType.TYPE4) {
            final NXPCommunityHomeType4Adapter adapter = new NXPCommunityHomeType4Adapter();
            adapter.setCommunityInfo(info);
            adapter.setScreenOrientation(orientation);
            adapter.setBannerListener(this::onClickBanner);
            adapter.setThreadListener(this::onClickThread);
            // Only the adapter's orientation setter is registered, as a method reference acting as
            // a content view. Type4 adds nothing to homeContentViews, so nothing is paused for it
            // on dismiss.
            contentViews.add(adapter::setScreenOrientation);

            RecyclerView recyclerView = new RecyclerView(getActivity());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return recyclerView;
        }

        // Inflated with a null parent, so the root's layout params are set by hand on the next
        // line.
        View homeView = LayoutInflater.from(getActivity()).inflate(R.layout.nxp_community_home_view, null);
        homeView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NXPCommunityHomeContentView place1 = homeView.findViewById(R.id.place1);
        NXPCommunityHomeContentView place2 = homeView.findViewById(R.id.place2);
        // A missing place becomes a null banner list, which is passed on as is.
        List<NXToyCommunityBanner> place1Banners = (home.place1 != null) ? home.place1.banners : null;
        List<NXToyCommunityBanner> place2Banners = (home.place2 != null) ? home.place2.banners : null;

        // place2 is hidden up front, and only the TYPE2 branch gives it banners.
        place2.setVisibility(View.GONE);
        if (homeType == NXToyCommunityHomeType.TYPE1) {
            place1.showFullBanner(place1Banners);
        } else if (homeType == NXToyCommunityHomeType.TYPE2) {
            place1.showFullBanner(place1Banners);
            place2.showBannerList(place2Banners, "940:218", "820:218", homeType);
        } else if (homeType == NXToyCommunityHomeType.TYPE3) {
            place1.showBannerList(place1Banners, "940:480", "1640:480", homeType);
        } else {
            place1.setVisibility(View.GONE);
        }

        // Both places get listeners and the orientation even when hidden, and both join the two
        // lists, so orientation changes and pauses reach them either way.
        for (NXPCommunityHomeContentView place : new NXPCommunityHomeContentView[]{place1, place2}) {
            place.setBannerListener(this::onClickBanner);
            place.setThreadListener(this::onClickThread);
            place.setScreenOrientation(orientation);
            contentViews.add(place);
            homeContentViews.add(place);
        }
        return homeView;
    }

    /**
     * One button per community the user may move to; a tap asks the region change listener to
     * switch.
     */
    private void bindRegionChangeList() {
        // A null check covers a layout without this view, in which case no region list is shown.
        LinearLayout layout = communityView.findViewById(R.id.region_change_layout);
        if (layout == null) {
            return;
        }

        // Old buttons are removed first, so repeated binds do not pile up duplicates.
        layout.removeAllViews();
        List<NXToyGetCommunityResult.NXPCommunityRegionChange> regions =
                (communityInfo != null) ? communityInfo.regionChangeList : null;
        // The list is hidden for null or empty. An empty list then adds no buttons anyway.
        layout.setVisibility((regions == null || regions.isEmpty()) ? View.GONE : View.VISIBLE);
        if (regions == null) {
            return;
        }

        for (final NXToyGetCommunityResult.NXPCommunityRegionChange region : regions) {
            Button button = new Button(getActivity());
            // Without a userTitle, the button shows the community ID as text.
            button.setText(region.userTitle != null ? region.userTitle : String.valueOf(region.communityId));
            button.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after binding still receives taps.
                // With none set, the tap does nothing.
                if (regionChangeListener != null) {
                    regionChangeListener.onRegionChange(getActivity(), region.communityId);
                }
            });
            layout.addView(button);
        }
    }

    private void onClickBanner(NXToyCommunityBanner banner) {
        if (banner == null) {
            return;
        }

        // A null linkValue becomes "", so META passes an empty string and WEB_LINK skips opening
        // the browser.
        String value = (banner.linkValue != null) ? banner.linkValue : "";
        // Link types that match no branch end in the log line at the bottom.
        NXToyCommunityBannerLinkType linkType = NXToyCommunityBannerLinkType.valueOrNullOf(banner.linkType);
        if (linkType == NXToyCommunityBannerLinkType.META) {
            if (bannerClickListener != null) {
                bannerClickListener.onClickBanner(value);
            }
        } else if (linkType == NXToyCommunityBannerLinkType.WEB_LINK) {
            if (!value.isEmpty()) {
                openBrowser(Uri.parse(value));
            }
        } else if (linkType == NXToyCommunityBannerLinkType.THREAD) {
            // THREAD and BOARD pass linkValue unchecked, so an empty value still opens the page
            // with an empty ID parameter.
            handlePage("thread", createParams(NXPCommunityManager.KEY_META_THREAD_ID, value));
        } else if (linkType == NXToyCommunityBannerLinkType.BOARD) {
            handlePage("board", createParams(NXPCommunityManager.KEY_META_BOARD_ID, value));
        } else if (linkType == NXToyCommunityBannerLinkType.TAB) {
            // HOME is the sole tab, so a TAB link always selects it and closes any open page.
            changeTab(NXPCommunityTab.HOME);
        } else {
            ToyLog.d("banner link type " + banner.linkType + " is not handled here.");
        }
    }

    private void onClickThread(NXToyCommunityThread thread) {
        if (thread != null) {
            // threadId is turned into text with String.valueOf before it goes into the query.
            handlePage("thread", createParams(NXPCommunityManager.KEY_META_THREAD_ID, String.valueOf(thread.threadId)));
        }
    }

    /**
     * Builds the one-entry map that handlePage takes as its query parameters.
     */
    private static HashMap<String, Object> createParams(String key, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    @Override
    public void changeTab(NXPCommunityTab tab) {
        // The open page is dropped even when the chosen tab is already selected.
        closePage();
        if (communityView != null) {
            communityView.setSelectedTab(tab);
        }
    }

    /**
     * Opens "<community server>/<alias>/<path>?<params>" in a community web view over the home.
     */
    @Override
    public void handlePage(String path, HashMap<String, Object> params) {
        // Before createView, or without community info, there is nowhere to load from, so the call
        // is ignored.
        if (communityView == null || communityInfo == null) {
            return;
        }

        ViewGroup container = communityView.findViewById(R.id.content_layout);
        if (container == null) {
            return;
        }

        // With alias "kr", path "thread" and params {k=5}, the server URL gets /kr/thread?k=5
        // appended. A null alias is replaced by an empty string.
        String server = NXPApplicationConfigManager.getInstance()
                .getServerURL(NXPApplicationConfigInterface.ServerType.Community);
        Uri.Builder builder = Uri.parse(server).buildUpon()
                .appendPath(communityInfo.alias != null ? communityInfo.alias : "");
        // The path is split on / and empty pieces are dropped, so "a//b/" yields segments a and b.
        // appendPath encodes each piece.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                builder.appendPath(segment);
            }
        }
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Values become text through String.valueOf, so null becomes "null". HashMap
                // iteration order sets the order of the query parameters.
                builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }

        // The old page is removed only after the checks and URL building, so an early return above
        // leaves it open.
        closePage();
        // This dialog is passed in as the page's NXPCommunityLinkHandler.
        pageWebView = new NXPCommunityWebView(getActivity(), communityInfo, this);
        pageWebView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(pageWebView);
        pageWebView.load(builder.build().toString());
    }

    @Override
    public void openBrowser(Uri uri) {
        try {
            // Any failure, such as no app able to handle the URI, is logged and ignored.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            ToyLog.d("openBrowser failed : " + e);
        }
    }

    private void closePage() {
        if (pageWebView == null) {
            return;
        }

        // The parent is looked up rather than assumed. The field is cleared even when the view was
        // already detached.
        ViewGroup parent = (ViewGroup) pageWebView.getParent();
        if (parent != null) {
            parent.removeView(pageWebView);
        }
        pageWebView = null;
    }

    /**
     * Back first goes back in an open community page, then closes it, then the community.
     */
    @Override
    public void onBackPressed() {
        // While the progress dialog shows, back does nothing, so neither a page nor the dialog
        // closes.
        if (isShowingProgressDialog()) {
            return;
        }

        if (pageWebView != null) {
            if (pageWebView.canGoBack()) {
                pageWebView.goBack();
            } else {
                closePage();
            }
            return;
        }

        dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each content view, including the type4 adapter's setter, gets the new orientation; the
        // home is not rebuilt.
        for (NXPCommunityContentView contentView : contentViews) {
            contentView.setScreenOrientation(newConfig.orientation);
        }
        if (communityView != null) {
            // The maintenance view is redrawn for the new orientation with the current
            // maintenanceInfo.
            communityView.setMaintenanceView(maintenanceInfo, newConfig.orientation);
        }
    }

    /**
     * Stops the banners' auto scroll and reports the close once, however the dialog was
     * dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the place views are paused. The type4 list has no entry in homeContentViews.
        for (NXPCommunityHomeContentView place : homeContentViews) {
            place.pause();
        }

        // Each onDismiss call sends one close result with screen name "community" and the
        // ShowCommunity tag. With no listener, nothing is reported.
        if (closeListener != null) {
            NXToyCloseResult result = new NXToyCloseResult();
            result.screenName = SCREEN_NAME;
            result.requestTag = NXToyRequestTag.ShowCommunity.getValue();
            closeListener.onClose(result);
        }
    }

    public enum NXPCommunityTab {
        HOME;

        /**
         * The index of the tab, -1 for none.
         */
        public static int indexOf(NXPCommunityTab tab) {
            // HOME gives 0.
            return (tab != null) ? tab.ordinal() : -1;
        }
    }

    /**
     * Asked to move to another region's community, chosen from the region list.
     */
    public interface NXPCommunityRegionChangeListener {
        /**
         * communityId is the long taken from the chosen region entry.
         */
        void onRegionChange(Activity activity, long communityId);
    }
}
