/*
 * Confirms quitting. It dismisses the dialog, releases the fragment's adapter and closes its
 * database helper, then finishes the activity.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final ConfirmQuitListener parent;

    ExitClickListener(ConfirmQuitListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.fragment.adapter.release();
        parent.fragment.dbHelper.closeDb();
        parent.fragment.getActivity().finish();
    }
}
