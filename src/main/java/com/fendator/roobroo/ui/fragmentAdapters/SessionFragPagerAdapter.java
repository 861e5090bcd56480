package com.fendator.roobroo.ui.fragmentAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * This is an adpter used to manage pages of view pager with the list of fragments.
 * <p> It can be any type of fragment.
 */
public class SessionFragPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> mFragmentList = null;

	public SessionFragPagerAdapter(final FragmentManager fm, final List<Fragment> fragments) {
		super(fm);
		// The caller's list is used directly, so outside changes to it also change the pages, but
		// no refresh happens until notifyDataSetChanged.
		this.mFragmentList = fragments;
	}

	@Override
	public Fragment getItem(final int position) {
		return this.mFragmentList.get(position);
	}

	/**
	 * After the screen is recreated the pager shows the fragments it restored, not the ones in the
	 * list; the list is pointed at them, so callers holding it reach the fragments on screen.
	 */
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final Fragment f = (Fragment) super.instantiateItem(container, position);
		this.mFragmentList.set(position, f);
		return f;
	}

	@Override
	public int getCount() {
		return this.mFragmentList.size();
	}
	
	@Override
	public int getItemPosition(final Object object) { 
		// Returning POSITION_NONE makes the ViewPager treat every page as changed on
		// notifyDataSetChanged. This is what lets add, remove and removeAll update the pages.
		return POSITION_NONE;
	}

	/**
	 * This method is used to remove any fragment at particular position.
	 * @param position The position from which it has to remove fragment.
	 * @return Instance of fragment removed from a list.
	 */
	public Fragment remove(final int position) {
		final Fragment f = this.mFragmentList.remove(position);
		this.notifyDataSetChanged();
		return f;
	}
	
	/**
	 * This method is used to add fragment at particular position in a list.
	 * @param position The position of a list where the fragment to be added.
	 * @param f	Fragment to be added in a list.
	 */
	public void add(final int position, final Fragment f) {
		this.mFragmentList.add(position, f);
		this.notifyDataSetChanged();
	}
	
	/**
	 * This method is used to get the fragment instance at particular position from a list of fragments.
	 * @param index	Index of a fragment
	 * @return	Fragment instance
	 */
	public Fragment get(final int index) {
		// Returns null for an index at or past the end, but a negative index still throws.
		return this.mFragmentList.size() > index ? this.mFragmentList.get(index) : null;
	}
	
	/**
	 * This method is used to remove all fragments from a list of fragments.
	 */
	public void removeAll() {
		// Notifies after every single removal, so the pager refreshes once per fragment.
		while (!this.mFragmentList.isEmpty()) {
			this.mFragmentList.remove(0);
			this.notifyDataSetChanged();
		}
	}
}
