package com.fendator.roobroo.ui.fragmentAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;

/**
 * Pages of the create-meeting screen's pager (meeting, invitees), one for each fragment given, in that order.
 */
public class CreateMeetingFragmentPagerAdapter extends SessionFragPagerAdapter {

	public CreateMeetingFragmentPagerAdapter(final FragmentManager fm, final Fragment[] fragments) {
		super(fm, Arrays.asList(fragments));
	}
}
