/*
 * Button handler for VideoErrorDialogTask's error dialog that closes the dialog, whichever button
 * was pressed.
 */
package com.evberix.escamera.main;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final VideoErrorDialogTask task;
	
	DialogDismissListener(VideoErrorDialogTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
