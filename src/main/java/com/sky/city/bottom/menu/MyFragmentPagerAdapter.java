/*
 * Serves a fixed array of fragments to a ViewPager: the page count equals the array length, and
 * page n is fragments[n].
 */
package com.sky.city.bottom.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The adapter returns these same instances rather than creating new fragments, so the caller's
	 * array decides what every page shows.
	 */
	private Fragment[] fragments;
	private boolean[] fragmentsUpdateFlag;

	public MyFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments,
			boolean[] fragmentsUpdateFlag) {
		super(fm);
		this.fragments = fragments;
		this.fragmentsUpdateFlag = fragmentsUpdateFlag;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
