/*
 * Save button handler: it closes the dialog, shows the activity's progress dialog, then exports on
 * an ImageSaveThread so the UI thread stays free.
 */
package com.evberix.escamera.main;

import android.content.DialogInterface;

class ImageSaveListener implements DialogInterface.OnClickListener {

	final ImageActivity activity;

	ImageSaveListener(ImageActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.progressDialog.show();

		new ImageSaveThread(this).start();
	}
}
