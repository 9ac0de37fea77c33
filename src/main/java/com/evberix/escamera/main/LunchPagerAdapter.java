/*
 * Supplies FirstLunchActivity's five intro pages, one LunchPageFragment per entry of pageLayouts
 * in array order, with empty page titles.
 */
package com.evberix.escamera.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evberix.camera.R;

class LunchPagerAdapter extends FragmentPagerAdapter {
	final FirstLunchActivity activity;


	private final int[] pageLayouts = { R.layout.course_one,
			R.layout.course_two, R.layout.course_three, R.layout.course_four,
			R.layout.course_last };

	/**
	 * Follows the layout array, so adding a layout adds a page.
	 */
	private int pageCount = pageLayouts.length;
	private Fragment[] pageFragments = new Fragment[pageLayouts.length];

	public LunchPagerAdapter(FirstLunchActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fg = pageFragments[position];
		// A null slot yields a fresh page for that position's layout; position must be 0 to 4.
		if (fg == null) {
			fg = new LunchPageFragment(activity, pageLayouts[position]);
		}

		return fg;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
}
