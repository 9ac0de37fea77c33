/*
 * ViewPager whose touch interception catches IllegalArgumentException, prints its stack trace and
 * returns false, so that event is not intercepted.
 */
package com.evberix.escamera.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 由于原始的的ViewPager会抛出IlleagalArgumentException异常，此为重载的ViewPager解决该问题。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			ret = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
