/*
 * Dialog button handler that closes the dialog and then finishes ImageActivity, leaving the
 * viewer.
 */
package com.evberix.escamera.main;

import android.content.DialogInterface;

class ImageExitListener implements DialogInterface.OnClickListener {

	final ImageActivity activity;

	ImageExitListener(ImageActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
