/*
 * Hosts a community screen: a tab bar, a content area that stacks one view per tab with only the
 * selected one visible, a close button, a batch-notice web panel with a button that reopens it,
 * and a maintenance overlay. A pluggable adapter supplies the tab list, tab views and content
 * views. Tabs and content are built by whichever of initView and setAdapter runs while an adapter
 * is set, and each rebuild first clears what was there. Selection events from the tab bar update
 * content visibility and hide the keyboard, then pass to an outside listener. The contentViews map
 * from tab index to view is shared by the building, switching and clearing code.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog.NXPCommunityTab;
import kr.co.callalin.toy.android.ui.common.view.NXPTabBar;

public class NXPCommunityView extends NXPConstraintLayout implements NXPTabBar.OnTabSelectedListener {

    private NXPTabBar tabBar;

    private ViewGroup contentLayout;

    private NXPCommunityViewAdapter adapter;

    /**
     * Keys come from adapter.getTabIndex and are compared with NXPCommunityTab.indexOf of the
     * selected tab, so both must number tabs the same way.
     */
    private SparseArray<View> contentViews = new SparseArray<>();

    private OnClickCloseListener onClickCloseListener;

    private NXPTabBar.OnTabSelectedListener onTabSelectedListener;

    private NXPBatchNoticeView batchNoticeView;

    private View maintenanceView;

    /**
     * Serves only as the source of the window token used to hide the soft keyboard.
     */
    private EditText dummyEditText;

    private boolean isBatchNoticeExist = false;

    private ImageButton btnBatchNotice;

    public NXPCommunityView(Context context) {
        super(context);
    }

    public NXPCommunityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing flags 0 hides the keyboard no matter how it was opened. Without the field there is
     * no token, so nothing is done.
     */
    private void hideSoftKeyboard() {
        if (dummyEditText == null)
            return;

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(dummyEditText.getWindowToken(), 0);
        }

    }

    /**
     * Clears existing content first, so calling it from both initView and setAdapter does not add
     * views twice. Callers ensure adapter is non-null. An empty tab list leaves the area empty.
     */
    private void initContent() {
        if (contentLayout == null) {
            return;
        }

        removeAllContentViews();

        List<NXPCommunityTab> tabList = adapter.getTabList();
        if (tabList.isEmpty()) {
            return;
        }

        for (NXPCommunityTab tab : tabList) {
            View contentView = adapter.getContentView(tab);
            if (contentView == null) {
                // A tab without a content view gets no map entry, so updateContentView never
                // touches it.
                continue;
            }

            contentLayout.addView(contentView);

            // If two tabs report the same index, the later view replaces the earlier in the map,
            // but both stay added to contentLayout.
            int index = adapter.getTabIndex(tab);
            contentViews.put(index, contentView);
        }

        updateContentView();
    }

    /**
     * Fills only the fixed, localized labels; the date, the content and their visibility are set
     * later by setMaintenanceView.
     */
    private void initMaintenanceView() {
        if (maintenanceView == null)
            return;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext().getApplicationContext());

        TextView tvMaintenanceTitle = maintenanceView.findViewById(R.id.maintenance_title);
        if (tvMaintenanceTitle != null)
            tvMaintenanceTitle.setText(localeManager.getString(R.string.npres_community_maintenance_title));

        TextView tvMaintenanceDescription = maintenanceView.findViewById(R.id.maintenance_description);
        if (tvMaintenanceDescription != null)
            tvMaintenanceDescription.setText(localeManager.getString(R.string.npres_community_maintenance_description));

        TextView tvMaintenanceDate = maintenanceView.findViewById(R.id.tvMaintenanceTimeLabel);
        if (tvMaintenanceDate != null)
            tvMaintenanceDate.setText(localeManager.getString(R.string.npres_community_maintenance_time));

        TextView tvMaintenanceContentLabel = maintenanceView.findViewById(R.id.tvMaintenanceContentLabel);
        if (tvMaintenanceContentLabel != null)
            tvMaintenanceContentLabel.setText(localeManager.getString(R.string.npres_community_maintenance_content));

        TextView tvMaintenanceDefaultContent = maintenanceView.findViewById(R.id.tvMaintenanceDefaultContent);
        if (tvMaintenanceDefaultContent != null)
            tvMaintenanceDefaultContent.setText(localeManager.getString(R.string.npres_community_maintenance_default_content));

    }

    /**
     * Removes old tabs before adding, so a rebuild after a new adapter does not keep stale tabs;
     * tabs whose view is null are left out of the bar.
     */
    private void initTabBar() {
        if (tabBar == null) {
            return;
        }

        tabBar.removeAllTabs();

        List<NXPCommunityTab> tabList = adapter.getTabList();
        if (tabList.isEmpty()) {
            return;
        }

        for (NXPCommunityTab tab : tabList) {
            View tabView = adapter.getTabView(tab);
            if (tabView == null) {
                continue;
            }

            NXPTabBar.Tab newTab = new NXPTabBar.Tab(tabView);
            tabBar.addTab(tab, newTab);
        }
    }

    /**
     * Only the entry whose key equals the selected tab's index becomes VISIBLE. With keys {0,1,2}
     * and tab index 1 selected, views 0 and 2 turn INVISIBLE, so they keep their layout space and
     * are not measured away.
     */
    private void updateContentView() {
        if (tabBar == null) {
            return;
        }

        NXPCommunityTab selectedTab = tabBar.getSelectedTab();
        int selectedTabIndex = NXPCommunityTab.indexOf(selectedTab);
        int size = contentViews.size();
        for (int i = 0; i < size; i++) {
            int index = contentViews.keyAt(i);
            View view = contentViews.get(index);
            if (index == selectedTabIndex) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public NXPCommunityTab getSelectedTab() {
        // Falls back to HOME when the layout has no tab bar.
        return tabBar != null ? tabBar.getSelectedTab() : NXPCommunityTab.HOME;
    }

    public NXPTabBar.Tab getTab(NXPCommunityTab tab) {
        if (tabBar != null) {
            return tabBar.getTab(tab);
        }

        return null;
    }

    @Override
    protected void initView() {
        contentLayout = findViewById(R.id.content_layout);
        maintenanceView = findViewById(R.id.maintenance_view);
        dummyEditText = findViewById(R.id.dummy_edit_text);

        tabBar = findViewById(R.id.tabbar);
        if (tabBar != null) {
            tabBar.setOnTabSelectedListener(this);
        }

        ImageButton closeButton = findViewById(R.id.btn_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if (onClickCloseListener != null) {
                        onClickCloseListener.onClickClose();
                    }
                }
            });
        }

        // The adapter may be set before the children are found. In that case setAdapter's build
        // returned early, so tabs and content are built here.
        if (adapter != null) {
            initTabBar();
            initContent();
        }

        batchNoticeView = findViewById(R.id.batchNoticeView);

        btnBatchNotice = findViewById(R.id.btnBatchNotice);

        initMaintenanceView();
    }

    public boolean isBatchNoticeActivate()
    {
        if(batchNoticeView == null)
            return false;

        // isShown is true only when this view and all its ancestors are visible and attached to a
        // window.
        return batchNoticeView.isShown();
    }

    public void loadBatchNoticeUrl(String boardCode)
    {
        if(batchNoticeView == null)
            return;

        Uri uri = NXBoardManager.getInstance().getBatchNoticeUri(null, boardCode);
        batchNoticeView.loadUrl(uri);
    }

    @Override
    public void onTabReselected(NXPTabBar.Tab tab, NXPCommunityTab communityTab, boolean isUserInput) {
        // Reselection only notifies the outside listener; visibility and keyboard are left alone.
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabReselected(tab, communityTab, isUserInput);
        }
    }

    @Override
    public void onTabSelected(NXPTabBar.Tab tab, NXPCommunityTab communityTab, boolean isUserInput) {
        // Visibility is updated before the outside listener runs, so the listener already sees the
        // new content shown.
        updateContentView();
        hideSoftKeyboard();

        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tab, communityTab, isUserInput);
        }
    }

    @Override
    public void onTabUnselected(NXPTabBar.Tab tab, NXPCommunityTab communityTab, boolean isUserInput) {
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabUnselected(tab, communityTab, isUserInput);
        }
    }

    public void removeAllContentViews() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }

        contentViews.clear();
    }

    public void setAdapter(NXPCommunityViewAdapter adapter) {
        this.adapter = adapter;

        if (adapter != null) {
            initTabBar();
            initContent();
        }
    }

    /**
     * With exist false, the panel and button are hidden. With exist true on HOME, online shows the
     * panel and hides the button, while offline shows only the button. Any other tab hides both.
     * When exist is true, both views must be present, because the handlers are attached without
     * null checks.
     */
    public void setBatchNotice(boolean exist, boolean online, NXPCommunityTab selectedTab)
    {
        isBatchNoticeExist = exist;
        if (!exist){
            setBatchNoticeVisible(View.GONE);
            setBatchNoticeButtonVisible(View.GONE);
            return;
        }

        if (online && selectedTab == NXPCommunityTab.HOME){
            setBatchNoticeVisible(View.VISIBLE);
            setBatchNoticeButtonVisible(View.GONE);
        } else {
            if (selectedTab == NXPCommunityTab.HOME) {
                setBatchNoticeVisible(View.GONE);
                setBatchNoticeButtonVisible(View.VISIBLE);
            }else{
                setBatchNoticeVisible(View.GONE);
                setBatchNoticeButtonVisible(View.GONE);
            }
        }

        // Closing the panel brings back the open button; opening reloads the page and hides the
        // button, so only one of the two is visible at a time.
        batchNoticeView.setOnCloseListener(createCloseHandler());

        btnBatchNotice.setOnClickListener(createOpenHandler());

    }

    public void setBatchNoticeButtonVisible(int visibility)
    {
        if (btnBatchNotice == null)
            return;

        btnBatchNotice.setVisibility(visibility);
    }

    /**
     * The URI is computed once. Inside the handler, false lets the panel load the URL itself. That
     * covers the notice page, which is matched by exact string equality, so a URL differing only
     * in query or trailing slash counts as another link. True means the link was opened in a
     * separate screen.
     */
    public void setBatchNoticeViewClient(Activity activity, String boardCode)
    {
        if(batchNoticeView == null)
            return;

        final Uri batchNoticeUri = NXBoardManager.getInstance().getBatchNoticeUri(null, boardCode);

        // links other than the batch notice page itself open in a separate web screen
        batchNoticeView.setHandler((view, url) -> {
            if(view == null)
                return false;

            if(url.equals(batchNoticeUri.toString()))
                return false;

            // Without an activity no separate screen can be opened, so the link loads in place.
            if (activity == null)
                return false;

            NXPWebInfo webInfo = new NXPWebInfo(url);
            NPAccount.getInstance(activity).showWeb(activity, webInfo, null);
            return true;
        });
    }

    public void setBatchNoticeVisible(int visibility)
    {
        if (this.batchNoticeView == null){
            return;
        }
        this.batchNoticeView.setVisibility(visibility);
    }

    /**
     * A null result hides the overlay. Otherwise the overlay is shown, its padding and side
     * margins are set for the orientation, and the date and content are filled in.
     */
    public void setMaintenanceView(HashMap<String, String> result, int orientation)
    {
        if (maintenanceView == null)
            return;

        if (result == null){
            maintenanceView.setVisibility(GONE);
            return;
        }

        maintenanceView.setVisibility(VISIBLE);

        LinearLayout llMaintenanceView = maintenanceView.findViewById(R.id.llMaintenanceView);
        LinearLayout llMaintenanceContents = maintenanceView.findViewById(R.id.llMaintenanceContents);

        // Any value other than ORIENTATION_LANDSCAPE, including ORIENTATION_UNDEFINED, takes the
        // portrait dimensions.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (llMaintenanceView != null) {
                llMaintenanceView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_landscape), 0, getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_landscape));
            }

            if (llMaintenanceContents != null){
                // Edits the existing layout params object in place instead of setting a new one.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llMaintenanceContents.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
                lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
            }
        }else{
            if (llMaintenanceView != null) {
                llMaintenanceView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_portrait), 0, getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_portrait));
            }

            if (llMaintenanceContents != null){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llMaintenanceContents.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
                lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
            }
        }

        String maintenanceTime = result.get("date");
        String maintenanceContent = result.get("content");

        // These lookups search this whole view's hierarchy, not only maintenanceView.
        LinearLayout llMaintenanceDetailInfo = findViewById(R.id.llMaintenanceDetailInfo);
        TextView tvMaintenanceDefaultContent = findViewById(R.id.tvMaintenanceDefaultContent);
        // Both entries must be non-blank to show details. For example, a result with a date but
        // empty content shows only the default text.
        if (NXStringUtil.isNullOrBlank(maintenanceTime) || NXStringUtil.isNullOrBlank(maintenanceContent)){
            if (llMaintenanceDetailInfo != null) llMaintenanceDetailInfo.setVisibility(GONE);
            if (tvMaintenanceDefaultContent != null) tvMaintenanceDefaultContent.setVisibility(VISIBLE);
        }
        else{
            TextView tvMaintenanceTime = findViewById(R.id.tvMaintenanceTime);
            if (tvMaintenanceTime != null)
                tvMaintenanceTime.setText(maintenanceTime);

            TextView tvMaintenanceContent = findViewById(R.id.tvMaintenanceContent);
            if (tvMaintenanceContent != null)
                tvMaintenanceContent.setText(maintenanceContent);

            if (llMaintenanceDetailInfo != null) llMaintenanceDetailInfo.setVisibility(VISIBLE);
            if (tvMaintenanceDefaultContent != null) tvMaintenanceDefaultContent.setVisibility(GONE);
        }
    }

    public void setOnClickCloseListener(OnClickCloseListener listener) {
        onClickCloseListener = listener;
    }

    public void setOnTabSelectedListener(NXPTabBar.OnTabSelectedListener listener) {
        onTabSelectedListener = listener;
    }

    public void setSelectedTab(NXPCommunityTab tab) {
        if (tabBar != null) {
            tabBar.setSelectedTab(tab);
        }
    }

    /**
     * Supplies the tabs in display order and, for each tab, its bar view, content view and index.
     * The index must match NXPCommunityTab.indexOf, which is what updateContentView compares
     * against.
     */
    public interface NXPCommunityViewAdapter {

        View getContentView(NXPCommunityTab tab);

        int getTabIndex(NXPCommunityTab tab);

        List<NXPCommunityTab> getTabList();

        View getTabView(NXPCommunityTab tab);
    }

    private View.OnClickListener createCloseHandler()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBatchNoticeVisible(View.GONE);
                setBatchNoticeButtonVisible(View.VISIBLE);
            }
        };
    }

    private View.OnClickListener createOpenHandler()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads before showing, so reopening displays fresh content rather than the page
                // as it was when closed.
                batchNoticeView.refreshWebView();
                setBatchNoticeVisible(View.VISIBLE);
                setBatchNoticeButtonVisible(View.GONE);
            }
        };
    }

    public interface OnClickCloseListener {
        void onClickClose();
    }
}
