package com.fendator.roobroo.ui.fragmentAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * Pages of the home screen's pager (buddies, meetings), one for each fragment given, in that order.
 * The given array is kept pointing at the fragments the pager shows, which after the screen is
 * recreated are the ones it restored.
 */
public class HomeScreenFragmentPager extends SessionFragPagerAdapter {

	private final Fragment[] fragments;

	public HomeScreenFragmentPager(final FragmentManager fm, final Fragment[] fragments) {
		super(fm, Arrays.asList(fragments));
		this.fragments = fragments;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		return fragments[position] = (Fragment) super.instantiateItem(container, position);
	}
}
