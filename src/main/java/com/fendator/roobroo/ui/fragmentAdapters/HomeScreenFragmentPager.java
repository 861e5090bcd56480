package com.fendator.roobroo.ui.fragmentAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;

/**
 * Pages of the home screen's pager (buddies, meetings), one for each fragment given, in that order.
 */
public class HomeScreenFragmentPager extends SessionFragPagerAdapter {

	public HomeScreenFragmentPager(final FragmentManager fm, final Fragment[] fragments) {
		super(fm, Arrays.asList(fragments));
	}
}
