/*
 * Holds a row of tab views keyed by NUICommunityTab and tracks which one is selected. Tabs come
 * from the child views present when initView runs, and from addTab; every tab view shares one
 * click listener. Selection goes through setSelectedTab, which updates each view's selected state
 * and reports the change to a single listener. Clicks report isReal true, while calls from code
 * report false.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;

import java.util.HashMap;
import java.util.Map;

public class NUITabBar extends NUILinearLayout {
    private final Map<NUICommunityDialog.NUICommunityTab, Tab> tabs = new HashMap<>();
    private OnTabSelectedListener listener;
    private NUICommunityDialog.NUICommunityTab selectedCommunityTab = null;

    private NUIClickListener tabClickListener;

    public NUITabBar(Context context) {
        super(context);
    }

    public NUITabBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NUITabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        tabClickListener = new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Finds the clicked tab by comparing view identity against each registered tab,
                // checking enum values in declaration order.
                for(NUICommunityDialog.NUICommunityTab communityTab : NUICommunityDialog.NUICommunityTab.values()) {
                    if(!tabs.containsKey(communityTab)) {
                        continue;
                    }

                    Tab tab = tabs.get(communityTab);
                    if(tab != null && tab.getView() == v) {
                        setSelectedTab(communityTab, true);
                        break;
                    }
                }
            }
        };

        // Child views from the layout are keyed by position through NUICommunityTab.valueOf(i), so
        // their order must match that numbering.
        for(int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            child.setOnClickListener(tabClickListener);
            Tab tabItem = new Tab(child);
            tabs.put(NUICommunityDialog.NUICommunityTab.valueOf(i), tabItem);
        }
    }

    /**
     * A tab already registered under communityTab is replaced in the map, but its old view stays
     * in the layout.
     */
    public void addTab(NUICommunityDialog.NUICommunityTab communityTab, Tab tab) {
        if (tab == null) {
            return;
        }

        View view = tab.getView();
        if (view == null) {
            return;
        }

        view.setOnClickListener(tabClickListener);
        this.addView(view);
        tabs.put(communityTab, tab);
    }

    public void removeAllTabs() {
        this.removeAllViews();
        // selectedCommunityTab is cleared too, so selecting a re-added tab marks the new view
        // selected and reports a selection.
        this.tabs.clear();
        this.selectedCommunityTab = null;
    }

    public void setSelectedTab(NUICommunityDialog.NUICommunityTab communityTab) {
        setSelectedTab(communityTab, false);
    }

    /**
     * Selecting the tab that is already selected only reports a reselect and changes no state.
     * Otherwise, the old tab is marked unselected and reported, then the new one is marked
     * selected, recorded and reported.
     */
    private void setSelectedTab(NUICommunityDialog.NUICommunityTab communityTab, boolean isReal) {
        Tab selectedTab = tabs.get(selectedCommunityTab);
        Tab tab = tabs.get(communityTab);

        //탭 선택이 변경되었는지로 응답 처리
        if(selectedCommunityTab == communityTab) {
            if(listener != null) {
                listener.onTabReselected(selectedTab, communityTab, isReal);
            }
            return;
        }

        //unselected
        if (selectedTab != null) {
            selectedTab.setSelected(false);
            if (listener != null) {
                // The communityTab passed here is the newly requested one; the tab leaving
                // selection is selectedTab.
                listener.onTabUnselected(selectedTab, communityTab, isReal);
            }
        }

        //selected
        if (tab != null) {
            tab.setSelected(true);
            selectedCommunityTab = communityTab;
            if (listener != null) {
                listener.onTabSelected(tab, communityTab, isReal);
            }
        }
    }

    public Tab getTab(NUICommunityDialog.NUICommunityTab communityTab) {
        if (tabs == null) {
            return null;
        }
        if (!tabs.containsKey(communityTab)) {
            return null;
        }

        return tabs.get(communityTab);
    }

    public NUICommunityDialog.NUICommunityTab getSelectedTab() {
        return selectedCommunityTab;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps a tab view so its selected state can be set; a null view is allowed and ignored.
     */
    public static class Tab {
        private final View tabView;

        public Tab(View tabView) {
            this.tabView = tabView;
        }

        public void setSelected(boolean isSelected) {
            if(tabView != null) {
                tabView.setSelected(isSelected);
            }
        }

        public View getView() {
            return tabView;
        }
    }

    public interface OnTabSelectedListener {
        /**
         * Called when a tab enters the selected state.
         *
         * @param tab The tab that was selected
         * @param isReal 사용자가 탭을 눌러 선택했는지 여부
         */
        void onTabSelected(Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isReal);

        /**
         * Indicates that a tab has been selected again.
         *
         * @param tab The tab that was reselected.
         * @param isReal 사용자가 탭을 눌러 선택했는지 여부
         */
        @Deprecated
        void onTabReselected(Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isReal);

        /**
         * Called when a tab exits the selected state.
         *
         * @param tab The tab that was unselected
         * @param isReal 사용자가 탭을 눌러 선택했는지 여부
         */
        @Deprecated
        void onTabUnselected(Tab tab, NUICommunityDialog.NUICommunityTab communityTab, boolean isReal);
    }
}
