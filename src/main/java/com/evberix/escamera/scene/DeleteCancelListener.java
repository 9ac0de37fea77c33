/*
 * Cancel button of the delete-confirmation dialog. It only dismisses the dialog and leaves the
 * camera list untouched.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DeleteCancelListener implements OnClickListener {
	final LongClickMenuListener menuListener;

	DeleteCancelListener(LongClickMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
