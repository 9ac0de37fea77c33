/*
 * Shows the first-launch guide as pages in a ViewPager fed by LunchPagerAdapter, and launchMain
 * switches to ESCamActivity.
 */
package com.evberix.escamera.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.evberix.camera.R;

/**
 * 首次启动的使用向导，最后一页的按钮进入主界面
 */
public class FirstLunchActivity extends FragmentActivity {
	boolean isLoading = false;
	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_lunch);
		ViewPager pager = (ViewPager) findViewById(R.id.lunch_pager);
		pager.setAdapter(new LunchPagerAdapter(this, getSupportFragmentManager()));
	}

	/**
	 * Opens the main screen.
	 */
	final void launchMain() {
		Intent intent = new Intent();
		intent.setClass(this, ESCamActivity.class);
		startActivity(intent);
		// Finishing takes the guide off the back stack, so Back from the main screen does not
		// return here.
		finish();
	}
}
