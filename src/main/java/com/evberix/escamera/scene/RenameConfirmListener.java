/*
 * Confirm button of the rename dialog. It reads the EditText text at click time, renames the entry
 * with the stored id through the adapter, reloads the list, then closes the dialog. An empty field
 * passes an empty string as the name.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

class RenameConfirmListener implements OnClickListener {
	private final long id;
	private final EditText input;

	final LongClickMenuListener menuListener;

	RenameConfirmListener(LongClickMenuListener menuListener, long id,
			EditText input) {
		this.menuListener = menuListener;
		this.id = id;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		menuListener.listener.fragment.adapter.rename(id, input
				.getText().toString());
		menuListener.listener.fragment.refreshList();
		dialog.dismiss();
	}
}
