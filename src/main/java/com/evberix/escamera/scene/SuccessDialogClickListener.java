/*
 * Neutral-button listener of the password-change success alert; a click only dismisses that alert.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

class SuccessDialogClickListener implements DialogInterface.OnClickListener {
    final PasswordChangeSuccessTask parent;

    SuccessDialogClickListener(PasswordChangeSuccessTask parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
