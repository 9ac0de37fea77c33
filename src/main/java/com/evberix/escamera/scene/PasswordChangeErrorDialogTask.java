/*
 * Runs on the UI thread when PasswordChangeSocketCallback.onConnected finds the loading dialog
 * still showing. It closes that dialog and toasts the password-change error.
 */
package com.evberix.escamera.scene;

import android.widget.Toast;

import com.evberix.camera.R;

class PasswordChangeErrorDialogTask implements Runnable {
    final PasswordChangeSocketCallback parent;

    PasswordChangeErrorDialogTask(PasswordChangeSocketCallback parent) {
        this.parent = parent;
    }

    public void run() {
        CamSelectFragment.loadingDialog.dismiss();
        Toast.makeText(parent.parent.parent.fragment.getActivity(), R.string.dialog_pwd_change_error, Toast.LENGTH_SHORT).show();
    }
}
