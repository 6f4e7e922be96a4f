/*
 * Shows a horizontal row of dots, one per page, with at most one dot selected. setPageCount grows
 * or shrinks the row and then corrects the selection. setCurrentIndex moves the selected state
 * from the previous dot to the new one.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUILinearLayout;

import java.util.ArrayList;

public class NUICommunityPageIndicator extends NUILinearLayout {

    private final ArrayList<View> dotViews = new ArrayList<>();

    /**
     * -1 means no dot is selected.
     */
    private int currentIndex = -1;

    public NUICommunityPageIndicator(Context context) {
        super(context);
    }

    public NUICommunityPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setPageCount(int pageCount) {
        // Existing dots and their selection state are kept; only the difference is added or
        // removed.
        if (dotViews.size() == pageCount) {
            return;
        }

        for (int i = dotViews.size(); i < pageCount; ++i) {
            View dot = View.inflate(getContext(),
                    R.layout.nui_community_page_indicator_dot_view_light,
                    null);
            addView(dot);

            dotViews.add(dot);
        }

        // Removals are collected first, because removing from dotViews inside the loop would shift
        // the indexes it is still walking.
        ArrayList<View> removeViews = new ArrayList<>();
        for (int i = pageCount; i < dotViews.size(); ++i) {
            View dot = dotViews.get(i);

            removeView(dot);
            removeViews.add(dot);
        }

        if (removeViews.size() > 0) {
            dotViews.removeAll(removeViews);
        }

        // With no selection, dot 0 is selected (a no-op for an empty row, since setCurrentIndex
        // rejects index 0). An empty row resets to -1. A selection past the new end moves to the
        // last dot.
        if (currentIndex < 0) {
            setCurrentIndex(0);
        } else if (pageCount == 0) {
            currentIndex = -1;
        } else if (currentIndex >= pageCount) {
            setCurrentIndex(pageCount - 1);
        }
    }

    public void setCurrentIndex(int index) {
        // Out-of-range indexes are ignored, including any index while the row is empty.
        if (index < 0 || index >= dotViews.size()) {
            return;
        }

        if (currentIndex == index) {
            return;
        }

        int prevIndex = currentIndex;
        currentIndex = index;

        View currentDot = dotViews.get(currentIndex);
        currentDot.setSelected(true);

        // When the row has just shrunk, the previous dot may already be removed, so the bounds
        // check skips it.
        if (prevIndex >= 0 && prevIndex < dotViews.size()) {
            View prevDot = dotViews.get(prevIndex);
            prevDot.setSelected(false);
        }
    }
}
