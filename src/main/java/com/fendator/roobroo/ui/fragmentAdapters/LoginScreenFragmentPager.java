package com.fendator.roobroo.ui.fragmentAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;

/**
 * Pages of the login screen's pager (sign in, join meeting), one for each fragment given, in that order.
 */
public class LoginScreenFragmentPager extends SessionFragPagerAdapter {

	public LoginScreenFragmentPager(final FragmentManager fm, final Fragment[] fragments) {
		super(fm, Arrays.asList(fragments));
	}
}
