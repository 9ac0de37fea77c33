/*
 * Handles code 1, which ImageSaveThread sends once the cache export is done. It hides the progress
 * dialog if it is still visible, shows a saved toast and finishes ImageActivity. Other codes only
 * reach the base handler.
 */
package com.evberix.escamera.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evberix.camera.R;

class ImageMessageHandler extends Handler {
	final ImageActivity activity;

	ImageMessageHandler(ImageActivity act) {
		super();

		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			Toast.makeText(activity, R.string.toast_image_is_saved,
					Toast.LENGTH_SHORT).show();
			activity.finish();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
