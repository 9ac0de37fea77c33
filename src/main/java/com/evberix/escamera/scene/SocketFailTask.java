/*
 * Queued when the socket connect returns nonzero. It shows the password-change error toast, then
 * queues DismissDialogTask if the loading dialog is still open.
 */
package com.evberix.escamera.scene;

import android.widget.Toast;

import com.evberix.camera.R;

class SocketFailTask implements Runnable {
    final PasswordChangeSocketCallback parent;

    SocketFailTask(PasswordChangeSocketCallback parent) {
        this.parent = parent;
    }

    public void run() {
        Toast.makeText(parent.parent.parent.fragment.getActivity(), R.string.dialog_pwd_change_error, Toast.LENGTH_SHORT).show();
        if (CamSelectFragment.loadingDialog != null && CamSelectFragment.loadingDialog.isShowing())
            parent.parent.parent.fragment.getActivity().runOnUiThread(new DismissDialogTask(this));
    }
}
