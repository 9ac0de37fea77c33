/*
 * Handles the intro's final button. While the activity is still loading, it posts a blocking
 * progress dialog to the UI thread; otherwise it calls launchMain.
 */
package com.evberix.escamera.main;

import android.view.View;

class LunchButtonListener implements View.OnClickListener {
	final LunchPageFragment fragment;

	LunchButtonListener(LunchPageFragment owner) {
		this.fragment = owner;
	}

	@Override
	public void onClick(View v) {
		if (fragment.activity.isLoading) {
			fragment.activity.runOnUiThread(new LunchProgressTask(this));
		} else {
			fragment.activity.launchMain();
		}
	}

}
