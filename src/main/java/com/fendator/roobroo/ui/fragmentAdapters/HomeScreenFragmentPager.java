package com.fendator.roobroo.ui.fragmentAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the view pager, one for each fragment given, in that order.
 */
public class HomeScreenFragmentPager extends FragmentPagerAdapter {

	private Fragment[] mFragments = null;

	public HomeScreenFragmentPager(final FragmentManager fm, final Fragment[] fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(final int position) {
		return this.mFragments[position];
	}

	@Override
	public int getCount() {
		return this.mFragments.length;
	}
}
