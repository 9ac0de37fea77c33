/*
 * Cancel button of the rename dialog. It only dismisses the dialog, so the name stays unchanged.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class RenameCancelListener implements OnClickListener {
	final LongClickMenuListener menuListener;

	RenameCancelListener(LongClickMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
