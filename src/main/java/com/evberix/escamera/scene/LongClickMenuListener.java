/*
 * Acts on the item picked from the long-press menu. Index 0 opens a rename dialog prefilled with
 * the camera's current name. Index 1 opens a delete confirmation. Index 2 opens the password
 * dialog, but only when that camera is connected. Each follow-up dialog gets a listener holding
 * this object, so it can reach the fragment's adapter and the row id.
 */
package com.evberix.escamera.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evberix.camera.R;

class LongClickMenuListener implements DialogInterface.OnClickListener {
	private final int position;
	private final long id;
	final CamListLongClickListener listener;

	LongClickMenuListener(CamListLongClickListener listener, int position,
			long id) {
		this.listener = listener;
		this.position = position;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the index into the menu string array, so these branches must follow that
		// array's order.
		if (which == 0) {
			final EditText input = new EditText(listener.fragment.getActivity());
			// The name is looked up by list position, while rename and delete later act on the id.
			input.setText(listener.fragment.adapter.getName(position));

			InputMethodManager imm = (InputMethodManager) listener.fragment
					.getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// Brings up the soft keyboard for the field. Select-all-on-focus makes typing replace
			// the old name instead of appending to it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			input.setSelectAllOnFocus(true);
			new AlertDialog.Builder(listener.fragment.getActivity())
					.setTitle(R.string.hint_input_escam_info_title)
					.setIcon(android.R.drawable.ic_dialog_info).setView(input)
					.setPositiveButton(R.string.dialog_confirm,
							new RenameConfirmListener(this, id, input))
					.setNegativeButton(R.string.dialog_cancel,
							new RenameCancelListener(this)).show();
		} else if (which == 1) {
			// Confirm sits on the neutral button and cancel on the negative one.
			new AlertDialog.Builder(listener.fragment.getActivity())
					.setTitle(R.string.dialog_title_secect_affirm_action)
					.setMessage(R.string.delet_escam_title_hint)
					.setNegativeButton(R.string.dialog_cancel,
							new DeleteCancelListener(this))
					.setNeutralButton(R.string.dialog_confirm,
							new DeleteConfirmListener(this, id)).create()
					.show();

		} else if (which == 2) {
			// The connection check uses the position. Both position and id are forwarded to the
			// password dialog.
			if (listener.fragment.adapter.isConnected(position)) {
				listener.fragment.showChangePwdDialog(position, id);
			} else {
				Toast.makeText(listener.fragment.getActivity(),
						R.string.dialog_pwd_please_connect_first,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
