/*
 * Adds no behavior of its own; both constructors pass straight to SwipeRefreshLayout, so it can be
 * created in code or inflated from XML.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container with the same constructors as its parent.
 */
public class NFOSwipeRefreshLayout extends SwipeRefreshLayout {

	public NFOSwipeRefreshLayout (Context context) {
		super(context);
	}

	public NFOSwipeRefreshLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
