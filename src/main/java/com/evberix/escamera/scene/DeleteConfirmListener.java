/*
 * Confirm button of the delete dialog. It removes the entry with the stored id from the
 * camera-select adapter, reloads the list, then closes the dialog.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DeleteConfirmListener implements OnClickListener {
	private final long id;
	final LongClickMenuListener menuListener;

	DeleteConfirmListener(LongClickMenuListener menuListener, long id) {
		this.menuListener = menuListener;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reaches CamSelectFragment through the chain of menu listener, then long-click listener,
		// then fragment.
		menuListener.listener.fragment.adapter.remove(id);
		menuListener.listener.fragment.refreshList();
		dialog.dismiss();
	}
}
