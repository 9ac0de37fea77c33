/*
 * Cancel button of WifiListDialog's camera-info dialog: it only closes the dialog and connects
 * nothing.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

class CameraInfoCancelListener implements DialogInterface.OnClickListener {
	final WifiListDialog owner;

	CameraInfoCancelListener(WifiListDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
