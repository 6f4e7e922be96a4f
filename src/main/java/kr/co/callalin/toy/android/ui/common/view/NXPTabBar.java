/*
 * Keeps a map from tab key to Tab wrapper alongside the child views, plus a single selected key.
 * addTab wires every view to one shared click listener, which finds the tapped view's key and
 * follows the same selection path as setSelectedTab, with the user-input flag set. Selection
 * clears the old tab's selected state, then marks the new one and records its key, notifying the
 * listener at each step. Selecting the current key only reports a reselect.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog.NXPCommunityTab;

/**
 * Row of tab views, one per community tab, with one selected. Changes are reported through
 * OnTabSelectedListener; isUserInput is true only for taps.
 */
public class NXPTabBar extends NXPLinearLayout {
    /**
     * A HashMap keeps no order, so the click lookup walks entries in hash order; the order of
     * views on screen comes only from addView.
     */
    private final Map<NXPCommunityTab, Tab> tabs = new HashMap<>();
    /**
     * Null until a tab is selected, and not cleared by removeAllTabs.
     */
    private NXPCommunityTab selectedCommunityTab;
    private OnTabSelectedListener listener;

    private final NXClickListener tabClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // A tapped view is mapped back to its tab by identity.
            for (Map.Entry<NXPCommunityTab, Tab> entry : tabs.entrySet()) {
                // Views are compared by reference, not equals, so the tapped view itself must be
                // the one stored in the Tab.
                if (entry.getValue().getView() == v) {
                    setSelectedTab(entry.getKey(), true);
                    break;
                }
            }
        }
    };

    public NXPTabBar(Context context) {
        super(context);
    }

    public NXPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
    }

    /**
     * Tabs are laid out in the order they are added.
     */
    public void addTab(NXPCommunityTab communityTab, Tab tab) {
        // A tab without a view is dropped without notice, and getTab returns whatever was stored
        // for that key before.
        if (tab == null || tab.getView() == null) {
            return;
        }

        tab.getView().setOnClickListener(tabClickListener);
        addView(tab.getView());
        // Keys are unique, so adding a key again replaces its Tab in the map.
        tabs.put(communityTab, tab);
    }

    /**
     * The selected key is kept, so selecting it again after re-adding reports a reselect.
     */
    public void removeAllTabs() {
        removeAllViews();
        tabs.clear();
    }

    public Tab getTab(NXPCommunityTab communityTab) {
        return tabs.get(communityTab);
    }

    public NXPCommunityTab getSelectedTab() {
        return selectedCommunityTab;
    }

    public void setSelectedTab(NXPCommunityTab communityTab) {
        setSelectedTab(communityTab, false);
    }

    private void setSelectedTab(NXPCommunityTab communityTab, boolean isUserInput) {
        // Looked up before the comparison; with no selection yet this is tabs.get(null), for which
        // a HashMap returns null.
        Tab selectedTab = tabs.get(selectedCommunityTab);
        Tab tab = tabs.get(communityTab);

        // Example: selecting the current key, or null when nothing is selected, reports
        // onTabReselected and changes no state.
        if (selectedCommunityTab == communityTab) {
            if (listener != null) {
                listener.onTabReselected(selectedTab, communityTab, isUserInput);
            }
            return;
        }

        // The unselect callback receives the new key, not the old one; only the old Tab object
        // identifies the tab that was left.
        if (selectedTab != null) {
            selectedTab.setSelected(false);
            if (listener != null) {
                listener.onTabUnselected(selectedTab, communityTab, isUserInput);
            }
        }

        // A key without a tab view changes nothing.
        if (tab != null) {
            tab.setSelected(true);
            selectedCommunityTab = communityTab;
            if (listener != null) {
                // For a change from A to B, the calls run as onTabUnselected(tabA, B) and then
                // onTabSelected(tabB, B).
                listener.onTabSelected(tab, communityTab, isUserInput);
            }
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps one tab view; selection is shown only through View.setSelected on that view.
     */
    public static class Tab {
        private final View tabView;

        public Tab(View tabView) {
            this.tabView = tabView;
        }

        public View getView() {
            return tabView;
        }

        /**
         * A null view makes this a no-op.
         */
        public void setSelected(boolean isSelected) {
            if (tabView != null) {
                tabView.setSelected(isSelected);
            }
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab, NXPCommunityTab communityTab, boolean isUserInput);

        void onTabReselected(Tab tab, NXPCommunityTab communityTab, boolean isUserInput);

        void onTabUnselected(Tab tab, NXPCommunityTab communityTab, boolean isUserInput);
    }
}
