/*
 * Keeps a row of tab views and a ViewPager in step in both directions. Each tab from setLayout
 * holds its own index and moves the pager stored by setViewPager. The pager's page events run
 * through mPageListener, which restyles every tab in updateSelection and then forwards the event
 * to the optional delegate. Titles are copied only in setViewPager, so tabs rebuilt later stay
 * blank until it runs again.
 */
package com.callalin.fo4.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callalin.fo4.R;

/**
 * Row of equal-width tabs over a ViewPager: a tab tap selects its page, and a page change marks
 * its tab. Call setLayout with the page count, then setViewPager once the pager has its adapter.
 */
public class NFOPagerSlidingTabStrip extends LinearLayout {

	private ViewPager mPager;
	/**
	 * Optional outside listener; it hears every page event after the strip has handled it, and
	 * null means there is none.
	 */
	private ViewPager.OnPageChangeListener mDelegatePageListener;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateSelection(position);
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	};

	public NFOPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds tabCount tabs; their titles come from the pager's adapter in setViewPager.
	 */
	public void setLayout(int tabCount) {
		removeAllViews();
		for (int i = 0; i < tabCount; i++) {
			// A final copy of the index is captured, since the lambda cannot capture the changing
			// loop variable.
			final int position = i;
			TextView tab = new NFOTextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(v -> {
				// A tap before setViewPager does nothing.
				if (mPager != null) {
					mPager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
	}

	/**
	 * May be called again after the pager gets a new adapter; the titles are read again and the
	 * listener is registered once.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < getChildCount(); i++) {
			// Tabs beyond the adapter's count keep their text; with three tabs and two pages the
			// third tab is not touched.
			if (adapter != null && i < adapter.getCount()) {
				((TextView) getChildAt(i)).setText(adapter.getPageTitle(i));
			}
		}
		pager.removeOnPageChangeListener(mPageListener);
		pager.addOnPageChangeListener(mPageListener);
		updateSelection(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	private void updateSelection(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// A position outside the tab range leaves every tab unselected, plain and in the sub
			// color.
			boolean selected = (i == position);
			tab.setSelected(selected);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			tab.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.textColor_default : R.color.textColor_sub));
		}
	}
}
