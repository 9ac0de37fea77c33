/*
 * Dialog button handler that only dismisses the dialog; the CamListClickListener it keeps is not
 * read here.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissClickListener implements OnClickListener {
	final CamListClickListener listener;

	DismissClickListener(CamListClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
