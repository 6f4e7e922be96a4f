/*
 * Builds a community screen that pairs a tab bar with one content view per tab, plus a maintenance
 * panel and a web-based batch notice panel with a button to reopen it. An adapter supplies the tab
 * list and, for each tab, its tab view, index and content view; setAdapter or initView rebuilds
 * the tab bar and content from it. The view listens to its own NUITabBar, so each selection shows
 * only the matching content view, hides the soft keyboard and is then forwarded to an outside
 * listener. The batch notice URL is built from the app config's server URL, service id and current
 * locale, and the web client it installs opens other links in a separate web screen.
 */
package com.callalin.platform.ui.community;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.board.NUIWeb;
import com.callalin.platform.ui.databinding.NuiBatchNoticeLightBinding;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.NUIWebViewClient;

import java.util.HashMap;
import java.util.List;

public class NUICommunityView extends NUIConstraintLayout implements NUITabBar.OnTabSelectedListener {
    private ViewGroup contentLayout;
    private NUITabBar tabBar;
    /**
     * Content views keyed by adapter.getTabIndex, so updateContentView can match them against the
     * selected tab's index.
     */
    private final SparseArray<View> contentViews = new SparseArray<>();
    private View maintenanceView;
    /**
     * Used only for its window token when hiding the soft keyboard.
     */
    private EditText dummyEditText;

    /* batch notice */
    private NuiBatchNoticeLightBinding batchNoticeBinding;
    private ConstraintLayout batchNoticeView;
    private ImageButton btnBatchNotice;

    private NUICommunityViewAdapter adapter;
    private OnClickCloseListener onClickCloseListener;
    private NUITabBar.OnTabSelectedListener onTabSelectedListener;

    /**
     * Records the last value passed to setBatchNotice.
     */
    private boolean isBatchNoticeExist = false;

    public NUICommunityView(Context context) {
        super(context);
    }

    public NUICommunityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Views are looked up by id, so each may be null when the layout lacks it; later methods
        // check before use.
        contentLayout = findViewById(R.id.content_layout);
        maintenanceView = findViewById(R.id.maintenance_view);
        dummyEditText = findViewById(R.id.dummy_edit_text);
        tabBar = findViewById(R.id.tabbar);

        if (tabBar != null) {
            tabBar.setOnTabSelectedListener(this);
        }

        ImageButton btnClose = findViewById(R.id.btn_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if (onClickCloseListener != null) {
                        onClickCloseListener.onClickClose();
                    }
                }
            });
        }

        // The adapter may be set before the layout is bound, so the tab bar and content are built
        // here as well as in setAdapter; both rebuilds clear first, so running them twice adds no
        // duplicates.
        if (adapter != null) {
            initTabBar();   //탭바 설정
            initContent();  //컨텐츠 설정
        }

        // Batch notice setup has no null check: the layout must contain batchNoticeView and
        // btnBatchNotice.
        initBatchNotice();
        //maintenance
        initMaintenanceView();
    }

    private void initBatchNotice() {
        batchNoticeBinding = NuiBatchNoticeLightBinding.bind(findViewById(R.id.batchNoticeView));
        batchNoticeView = (ConstraintLayout) batchNoticeBinding.getRoot();
        btnBatchNotice = findViewById(R.id.btnBatchNotice);

        // Keeps pages from opening extra windows inside the notice web view.
        batchNoticeBinding.webView.getWebView().getSettings().setSupportMultipleWindows(false);

        batchNoticeBinding.btnClose.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View v) {
                // Closing the notice panel leaves the reopen button visible so the user can bring
                // it back.
                setBatchNoticeVisible(View.GONE);
                setBatchNoticeButtonVisible(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the tab bar from the adapter, so the adapter must be non-null and getTabList must
     * not return null; tabs whose view is null are skipped.
     */
    private void initTabBar() {
        //탭바 설정
        if (tabBar == null) {
            return;
        }

        // Clearing also drops the selected tab, so no tab is selected after a rebuild until
        // setSelectedTab is called.
        tabBar.removeAllTabs();

        List<NUICommunityDialog.NUICommunityTab> tabList = adapter.getTabList();
        if (tabList.isEmpty()) {
            return;
        }

        for (NUICommunityDialog.NUICommunityTab communityTab : tabList) {
            View view = adapter.getTabView(communityTab);
            if(view == null) {
                continue;
            }
            NUITabBar.Tab tab = new NUITabBar.Tab(view);
            tabBar.addTab(communityTab, tab);
        }
    }

    /**
     * Rebuilds the content area with one view per adapter tab, skipping tabs with no content view,
     * then shows only the view for the selected tab.
     */
    private void initContent() {
        if (contentLayout == null) {
            return;
        }

        removeAllContentViews();

        List<NUICommunityDialog.NUICommunityTab> tabList = adapter.getTabList();
        if (tabList.isEmpty()) {
            return;
        }

        for (NUICommunityDialog.NUICommunityTab communityTab : tabList) {
            View view = adapter.getContentView(communityTab);
            if(view == null) {
                continue;
            }
            contentLayout.addView(view);
            int index = adapter.getTabIndex(communityTab);
            // A duplicate index from the adapter replaces the earlier entry in the map, but both
            // views stay added to contentLayout.
            contentViews.put(index, view);
        }

        updateContentView();
    }

    /**
     * Fills the maintenance panel's fixed labels with localized strings; each label is set only if
     * present in the layout.
     */
    private void initMaintenanceView() {
        if (maintenanceView == null) {
            return;
        }

        TextView tvMaintenanceTitle = maintenanceView.findViewById(R.id.maintenance_title);
        if (tvMaintenanceTitle != null) {
            tvMaintenanceTitle.setText(
                    NUILocaleManager.Companion.getString(
                            getContext(), R.string.npres_community_maintenance_title));
        }

        TextView tvMaintenanceContent = maintenanceView.findViewById(R.id.maintenance_description);
        if (tvMaintenanceContent != null) {
            tvMaintenanceContent.setText(
                    NUILocaleManager.Companion.getString(
                            getContext(), R.string.npres_community_maintenance_description));
        }

        TextView tvMaintenanceTimeLabel = maintenanceView.findViewById(R.id.tvMaintenanceTimeLabel);
        if (tvMaintenanceTimeLabel != null) {
            tvMaintenanceTimeLabel.setText(
                    NUILocaleManager.Companion.getString(
                            getContext(), R.string.npres_community_maintenance_time));
        }

        TextView tvMaintenanceContentLabel = maintenanceView.findViewById(R.id.tvMaintenanceContentLabel);
        if (tvMaintenanceContentLabel != null) {
            tvMaintenanceContentLabel.setText(
                    NUILocaleManager.Companion.getString(
                            getContext(), R.string.npres_community_maintenance_content));
        }

        TextView tvMaintenanceDefaultContent = maintenanceView.findViewById(R.id.tvMaintenanceDefaultContent);
        if (tvMaintenanceDefaultContent != null) {
            tvMaintenanceDefaultContent.setText(
                    NUILocaleManager.Companion.getString(
                            getContext(), R.string.npres_community_maintenance_default_content));
        }
    }

    public void setAdapter(NUICommunityViewAdapter adapter) {
        this.adapter = adapter;

        if (adapter != null) {
            initTabBar();    //탭바 설정
            initContent();   //컨텐츠 설정
        }
    }

    /**
     * Returns HOME only when there is no tab bar; with a tab bar and nothing selected yet, the
     * result is null.
     */
    public NUICommunityDialog.NUICommunityTab getSelectedTab() {
        if (tabBar != null) {
            return tabBar.getSelectedTab();
        }
        return NUICommunityDialog.NUICommunityTab.HOME;
    }

    public void setSelectedTab(NUICommunityDialog.NUICommunityTab communityTab) {
        if (tabBar != null) {
            tabBar.setSelectedTab(communityTab);
        }
    }

    public NUITabBar.Tab getTab(NUICommunityDialog.NUICommunityTab communityTab) {
        if (tabBar != null) {
            return tabBar.getTab(communityTab);
        }
        return null;
    }

    /**
     * Shows the content view whose key equals the selected tab's index and makes the rest
     * INVISIBLE, which keeps their layout space. For example, with keys 0, 1 and 2 and a selected
     * tab whose indexOf is 1, only the view at key 1 is visible. The adapter's getTabIndex must
     * use the same numbering as NUICommunityTab.indexOf for this match to work.
     */
    private void updateContentView() {
        if (tabBar == null) {
            return;
        }

        NUICommunityDialog.NUICommunityTab communityTab = tabBar.getSelectedTab();
        int tabIndex = NUICommunityDialog.NUICommunityTab.indexOf(communityTab);
        final int size = contentViews.size();
        for (int i = 0; i < size; i++) {
            int key = contentViews.keyAt(i);
            View v = contentViews.get(key);
            if (key == tabIndex) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void removeAllContentViews() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        contentViews.clear();
    }

    /**
     * Shows the maintenance panel when info is non-null and hides it when info is null. The
     * orientation picks landscape or portrait padding and side margins. The "date" and "content"
     * entries fill the detail rows; if either is null or blank, the default message is shown
     * instead.
     */
    public void setMaintenanceView(@Nullable HashMap<String, String> info, int orientation) {
        if (maintenanceView == null) {
            return;
        }

        if (info == null) {
            maintenanceView.setVisibility(View.GONE);
            return;
        }

        maintenanceView.setVisibility(View.VISIBLE);

        LinearLayout llMaintenanceView = maintenanceView.findViewById(R.id.llMaintenanceView);
        LinearLayout llMaintenanceContents = maintenanceView.findViewById(R.id.llMaintenanceContents);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (llMaintenanceView != null) {
                llMaintenanceView.setPadding(0,
                        getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_landscape),
                        0,
                        getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_landscape));
            }

            if (llMaintenanceContents != null) {
                // The margins are changed on the existing LayoutParams object, which assumes the
                // parent is a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llMaintenanceContents.getLayoutParams();
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_landscape);
            }
        } else {
            if (llMaintenanceView != null) {
                llMaintenanceView.setPadding(0,
                        getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_top_portrait),
                        0,
                        getResources().getDimensionPixelSize(R.dimen.community_maintenance_view_padding_bottom_portrait));
            }

            if (llMaintenanceContents != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llMaintenanceContents.getLayoutParams();
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.community_maintenance_contents_layout_margin_side_portrait);
            }
        }

        String date = info.get("date");
        String msg = info.get("content");

        // These detail views are looked up from this view rather than from maintenanceView.
        LinearLayout llMaintenanceDetailInfo = findViewById(R.id.llMaintenanceDetailInfo);
        TextView tvMaintenanceDefaultContent = findViewById(R.id.tvMaintenanceDefaultContent);
        if (NXStringUtil.isNullOrBlank(date) || NXStringUtil.isNullOrBlank(msg)) {
            if (llMaintenanceDetailInfo != null) {
                llMaintenanceDetailInfo.setVisibility(View.GONE);
            }

            if (tvMaintenanceDefaultContent != null) {
                tvMaintenanceDefaultContent.setVisibility(View.VISIBLE);
            }
            return;
        }

        TextView tvMaintenanceTime = findViewById(R.id.tvMaintenanceTime);
        if (tvMaintenanceTime != null) {
            tvMaintenanceTime.setText(date);
        }

        TextView tvMaintenanceContent = findViewById(R.id.tvMaintenanceContent);
        if (tvMaintenanceContent != null) {
            tvMaintenanceContent.setText(msg);
        }

        if (llMaintenanceDetailInfo != null) {
            llMaintenanceDetailInfo.setVisibility(View.VISIBLE);
        }

        if (tvMaintenanceDefaultContent != null) {
            tvMaintenanceDefaultContent.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard for the window the dummy field is attached to; does nothing when that
     * field is absent.
     */
    private void hideSoftKeyboard() {
        if (dummyEditText == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(dummyEditText.getWindowToken(), 0);
        }
    }

    @Override
    @Deprecated
    public void onTabUnselected(NUITabBar.Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isReal) {
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabUnselected(tab, communityTab, isReal);
        }
    }

    @Override
    @Deprecated
    public void onTabReselected(NUITabBar.Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean real) {
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabReselected(tab, communityTab, real);
        }
    }

    /**
     * Content visibility is switched before the outside listener runs, so the listener sees the
     * new tab already displayed.
     */
    @Override
    public void onTabSelected(NUITabBar.Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isReal) {
        updateContentView();
        hideSoftKeyboard();
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tab, communityTab, isReal);
        }
    }

    /**
     * Decides panel and button visibility from the flags and the current tab. For example,
     * exist=true, forcePopup=true and tab HOME shows the panel and hides the button;
     * forcePopup=false, HOME and dailyHide=false hides the panel and shows the button; any
     * non-HOME tab hides both. When exist is false, both are hidden and the method returns before
     * a click handler is attached.
     */
    public void setBatchNotice(boolean isBatchNoticeExist, boolean isBatchNoticeForcePopup,
                               boolean isBatchNoticeDailyHide, NUICommunityDialog.NUICommunityTab communityTab) {
        this.isBatchNoticeExist = isBatchNoticeExist;
        if(!isBatchNoticeExist) {
            setBatchNoticeVisible(View.GONE);
            setBatchNoticeButtonVisible(View.GONE);
            return;
        } else {
            if(isBatchNoticeForcePopup && communityTab == NUICommunityDialog.NUICommunityTab.HOME) {
                setBatchNoticeVisible(View.VISIBLE);
                setBatchNoticeButtonVisible(View.GONE);
            } else if (communityTab == NUICommunityDialog.NUICommunityTab.HOME){
                setBatchNoticeVisible(View.GONE);
                setBatchNoticeButtonVisible(isBatchNoticeDailyHide ? View.GONE : View.VISIBLE);
            } else {
                setBatchNoticeVisible(View.GONE);
                setBatchNoticeButtonVisible(View.GONE);
            }
        }

        // Reopening reloads the web view first, so the panel shows fresh content rather than the
        // last loaded page.
        btnBatchNotice.setOnClickListener(v -> {
            batchNoticeBinding.webView.reload();
            setBatchNoticeVisible(View.VISIBLE);
            setBatchNoticeButtonVisible(View.GONE);
        });
    }

    /**
     * isShown is true only if the panel and all of its ancestors are visible and the view is
     * attached to a window.
     */
    public boolean isBatchNoticeActivate() {
        if(batchNoticeView == null) {
            return false;
        }

        return batchNoticeView.isShown();
    }

    public void setBatchNoticeVisible(int visibility) {
        if(batchNoticeView == null) {
            return;
        }
        batchNoticeView.setVisibility(visibility);
    }

    public void setBatchNoticeButtonVisible(int visibility) {
        if(btnBatchNotice == null) {
            return;
        }
        btnBatchNotice.setVisibility(visibility);
    }

    /**
     * Loads the notice page for commId, with no extra path segment.
     */
    public void loadBatchNoticeUrl(@NonNull String commId) {
        if(batchNoticeView == null) {
            return;
        }

        Uri batchNoticeUri = getBatchNoticeUri(null, commId);
        batchNoticeBinding.webView.load(batchNoticeUri.toString());
    }

    /**
     * The notice URL is built once here, so a later locale or commId change needs this method to
     * be called again for the match below to hold.
     */
    public void setBatchNoticeViewClient(Activity activity, String commId) {
        if(batchNoticeView == null) {
            return;
        }

        final Uri uri =  getBatchNoticeUri(null, commId);

        // 배치 공지 주소 외의 링크는 별도 웹 화면으로 연다
        batchNoticeBinding.webView.setWebViewClient(new NUIWebViewClient(getContext()) {
            @Override
            public boolean handleUrl(@NonNull String url, @NonNull BrowserAction action) {
                // Only an exact string match counts as the notice page; a redirect or any change
                // in query order is treated as an outside link.
                if (uri.toString().equals(url)) {
                    return false;
                }

                // Without an activity there is nowhere to open a separate screen, so the web view
                // handles the link itself.
                if(activity == null) {
                    return false;
                }

                NUIWebInfo webInfo = new NUIWebInfo(url);
                NUIWeb.showWeb(activity, webInfo, false, null);
                return true;
            }
        });
    }

    /**
     * Builds the base URL, then the "batch-notice" segment, then path if non-empty, then gid
     * (service id), locale and, if non-empty, commId, giving
     * base/batch-notice/path?gid=...&locale=...&commId=....
     */
    @NonNull
    private Uri getBatchNoticeUri(@Nullable String path, @Nullable String commId) {
        String baseUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice);
        String gameId = NXPApplicationConfigManager.getInstance().getServiceId();
        String localeCode = NUILocaleManager.Companion.getLocale().getLocaleCode();

        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendPath("batch-notice");
        if(!NXStringUtil.isNullOrEmpty(path)) {
            uriBuilder.appendPath(path);
        }
        uriBuilder.appendQueryParameter("gid", gameId);
        uriBuilder.appendQueryParameter("locale", localeCode);
        if (!NXStringUtil.isNullOrEmpty(commId)) {
            uriBuilder.appendQueryParameter("commId", commId);
        }

        return uriBuilder.build();
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        this.onClickCloseListener = onClickCloseListener;
    }

    public void setOnTabSelectedListener(NUITabBar.OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public interface OnClickCloseListener {
        void onClickClose();
    }

    /**
     * getTabList must not return null; getTabView and getContentView may return null to leave a
     * tab out of the bar or the content area.
     */
    public interface  NUICommunityViewAdapter {
        List<NUICommunityDialog.NUICommunityTab> getTabList();
        View getTabView(NUICommunityDialog.NUICommunityTab tab);
        int getTabIndex(NUICommunityDialog.NUICommunityTab tab);
        View getContentView(NUICommunityDialog.NUICommunityTab tab);
    }
}
