/*
 * Dialog button listener whose click just dismisses the dialog it belongs to.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final MediaNemoFragment fragment;

    DismissClickListener2(MediaNemoFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
