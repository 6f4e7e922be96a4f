/*
 * Supplies the two pages of a cash history pager: position 0 shows the charge list and position 1
 * shows the usage list. Each page is built fresh in getItem from the lists last passed to the
 * setters. Page count and titles come from the title list given to the constructor, so that list
 * and both setters must be in place before the pager first asks for pages.
 */
package com.callalin.fo4.nexoncash;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NFONexonCashHistoryPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Page titles; the size of this list is the page count, so every page position needs one
	 * title.
	 */
	private ArrayList<String> mTitleArray;
	private List<NFOCashChargeHistoryResult.ChargeEntity> mChargeList;
	private List<NFOCashUsageHistoryResult.UsageEntity> mUsageList;

	public NFONexonCashHistoryPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public NFONexonCashHistoryPagerAdapter(FragmentManager fm, ArrayList<String> titlesArray) {
		super(fm);
		mTitleArray = titlesArray;
	}

	@Override
	public int getCount() {
		return mTitleArray.size();
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

		switch (position) {
			case 0: {
				NFONexonCashChargeListFragment chargeFragment = new NFONexonCashChargeListFragment();
				chargeFragment.setList(mChargeList);
				fragment = chargeFragment;
				break;
			}
			case 1: {
				NFONexonCashUsageListFragment usageFragment = new NFONexonCashUsageListFragment();
				usageFragment.setList(mUsageList);
				fragment = usageFragment;
				break;
			}
			// Any position past 1 falls back to a charge list page.
			default: {
				NFONexonCashChargeListFragment chargeFragment = new NFONexonCashChargeListFragment();
				chargeFragment.setList(mChargeList);
				fragment = chargeFragment;
				break;
			}
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitleArray.get(position);
	}

	/**
	 * The body is empty, so state saved by the superclass is not restored here and pages are built
	 * again through getItem.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	public void setChargeList(List<NFOCashChargeHistoryResult.ChargeEntity> list) {
		mChargeList = list;
	}

	public void setUsageList(List<NFOCashUsageHistoryResult.UsageEntity> list) {
		mUsageList = list;
	}
}
