/*
 * Keeps a horizontal row of inflated dot views in step with a page count and marks one dot through
 * View.setSelected. setPageCount grows or shrinks the row from its end and then repairs the
 * selection. setCurrentIndex moves the selected state from the old dot to the new one. dotViews
 * and currentIndex are the shared state that both methods keep consistent with the child views.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

/**
 * Row of dots, one per banner page, with the current page's dot selected.
 */
public class NXPCommunityPageIndicator extends NXPLinearLayout {
    /**
     * Mirrors the added child views in order, so index i is the i-th dot; dots are added and
     * removed only through this list.
     */
    private final List<View> dotViews = new ArrayList<>();

    /**
     * -1 means no dot is selected; otherwise it is the index of the dot holding the selected
     * state.
     */
    private int currentIndex = -1;

    public NXPCommunityPageIndicator(Context context) {
        super(context);
    }

    public NXPCommunityPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Adds or removes dots to match the count; the selection moves to the first dot when there
     * was none and to the last when it falls off the end.
     */
    public void setPageCount(int pageCount) {
        // New dots are appended at the end, so existing dots and the current selection keep their
        // positions.
        while (dotViews.size() < pageCount) {
            View dot = View.inflate(getContext(), R.layout.nui_community_page_indicator_dot_view_light, null);
            addView(dot);
            dotViews.add(dot);
        }

        while (dotViews.size() > pageCount) {
            // Trims from the end: going from 5 pages to 3 removes dots 4 and then 3.
            removeView(dotViews.remove(dotViews.size() - 1));
        }

        // Example: the first call with 4 pages selects dot 0; with 0 pages, setCurrentIndex(0) is
        // rejected and the index stays -1 until dots exist.
        if (currentIndex < 0) {
            setCurrentIndex(0);
        } else if (currentIndex >= pageCount) {
            // Clearing first lets the later call select even though the old dot is gone; index 4
            // with 3 pages ends on dot 2, while 0 pages leaves -1.
            currentIndex = -1;
            setCurrentIndex(pageCount - 1);
        }
    }

    /**
     * Indexes without a dot are ignored.
     */
    public void setCurrentIndex(int index) {
        // Reselecting the current index returns early, so setSelected is not reapplied.
        if (index < 0 || index >= dotViews.size() || index == currentIndex) {
            return;
        }

        // The bounds check covers an index whose dot is no longer in the list.
        if (currentIndex >= 0 && currentIndex < dotViews.size()) {
            dotViews.get(currentIndex).setSelected(false);
        }

        currentIndex = index;
        dotViews.get(currentIndex).setSelected(true);
    }
}
