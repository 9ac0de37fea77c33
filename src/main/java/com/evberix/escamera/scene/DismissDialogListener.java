/*
 * Button handler that closes the dialog it belongs to and has no other effect on the fragment.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final FileBrowseFragment fragment;

    DismissDialogListener(FileBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
