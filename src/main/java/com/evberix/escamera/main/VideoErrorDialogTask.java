/*
 * Runs on the UI thread to show VideoPlayer's playback error dialog. It builds the dialog on first
 * use and caches it in errorDialog, so later errors reuse the same one. Its confirm button only
 * dismisses.
 */
package com.evberix.escamera.main;

import android.app.AlertDialog;

import com.evberix.camera.R;

class VideoErrorDialogTask implements Runnable {

	final VideoPlayer activity;
	
	VideoErrorDialogTask(VideoPlayer activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.errorDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			activity.errorDialog = builder
					.setTitle(R.string.dialog_video_paly_error_title)
					.setMessage(R.string.dialog_video_paly_error_message)
					.setNeutralButton(R.string.dialog_confirm,
							new DialogDismissListener(this)).create();
		}
		// 判断dialog是否已经在显示状态
		if (!activity.errorDialog.isShowing()) {
			activity.errorDialog.show();
		}
	}
}
