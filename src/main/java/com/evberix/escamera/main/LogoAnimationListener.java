/*
 * When the logo animation ends, starts ESCamActivity and finishes the logo activity so that Back
 * does not return to it. Start and repeat events are ignored.
 */
package com.evberix.escamera.main;

import android.content.Intent;
import android.view.animation.Animation;

class LogoAnimationListener implements Animation.AnimationListener {

	final ShowLogoActivity activity;

	LogoAnimationListener(ShowLogoActivity act) {
		this.activity = act;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Intent intent = new Intent();
		intent.setClass(this.activity, ESCamActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
