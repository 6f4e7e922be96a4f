/*
 * Extends LinearLayoutManager with a flag that gates vertical scrolling. canScrollVertically
 * reports true only while the flag is set and the base manager also allows it.
 */
package com.callalin.fo4.playtalk;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager whose vertical scrolling can be switched off, so that programmatic jumps
 * and list refreshes do not fight a user's fling; a touch on the list switches it on again.
 */
public class NFOPlayTalkRecyclerViewLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts enabled, so the manager behaves like the base one until setScrollEnabled(false) is
     * called.
     */
    private boolean isScrollEnabled = true;

    public NFOPlayTalkRecyclerViewLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
