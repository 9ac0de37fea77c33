/*
 * Cancel button handler for the delete confirmation dialog; it only closes the dialog and leaves
 * the file untouched.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    CancelDeleteListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
