/*
 * Shows a short meno_is_error toast using the renderer's view context; VideoRenderer posts it to
 * that view so it runs on the UI thread.
 */
package com.evberix.escamera.medianemo;

import android.widget.Toast;

import com.evberix.camera.R;

class ErrorToastRunnable implements Runnable {
	
	final VideoRenderer renderer;
	ErrorToastRunnable(VideoRenderer avRenderer){
		renderer = avRenderer;
	}	
	
	@Override
	public void run() {
		Toast.makeText(renderer.view.getContext(),R.string.meno_is_error, Toast.LENGTH_SHORT).show();
	}
}
