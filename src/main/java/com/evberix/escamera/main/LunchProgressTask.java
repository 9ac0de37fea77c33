/*
 * Runs on the UI thread to create a non-cancelable progress dialog, store it in
 * FirstLunchActivity's progressDialog field, and show it.
 */
package com.evberix.escamera.main;

import android.app.ProgressDialog;

class LunchProgressTask implements Runnable {
	
	final LunchButtonListener listener;
	
	LunchProgressTask(LunchButtonListener listener) {
		this.listener = listener;
	}
	
	@Override
    public void run() {
		listener.fragment.activity.progressDialog = new ProgressDialog(listener.fragment.activity);
		listener.fragment.activity.progressDialog.setCancelable(false);
		listener.fragment.activity.progressDialog.show();
    }
}
