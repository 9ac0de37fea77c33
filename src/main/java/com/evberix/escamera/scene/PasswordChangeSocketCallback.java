/*
 * Connection callback for the password-change socket. onResult with 0 sends the new password
 * through changePassword, whose answer goes to PasswordChangeResultListener; a nonzero result
 * queues SocketFailTask. onConnected and onError each queue an error task on the UI thread.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

import com.evberix.escamera.support.ConnectCallback;
import com.evberix.escamera.main.App;

class PasswordChangeSocketCallback implements ConnectCallback {
    final PasswordChangeThread parent;
    private final DialogInterface dialog;
    private final String password;
    private final long id;

    PasswordChangeSocketCallback(PasswordChangeThread parent, String password, long id, DialogInterface dialog) {
        this.parent = parent;
        this.password = password;
        this.id = id;
        this.dialog = dialog;
    }

    @Override
    public void onConnected() {
        // If another path has already closed the loading dialog, the isShowing check stops a
        // second error toast.
        if (CamSelectFragment.loadingDialog != null && CamSelectFragment.loadingDialog.isShowing())
            parent.parent.fragment.getActivity().runOnUiThread(new PasswordChangeErrorDialogTask(this));
    }

    @Override
    public void onError(Exception exception) {
        if (CamSelectFragment.loadingDialog != null && CamSelectFragment.loadingDialog.isShowing())
            parent.parent.fragment.getActivity().runOnUiThread(new PasswordChangeErrorTask(this));
    }

    @Override
    public void onResult(int result, Object data) {
        App.logMessage("CamSelectFragment", "连接Socket 返回 = " + result, 4);
        // The id, password and dialog pass on unchanged, so the result listener can update the
        // stored record and close the dialog.
        if (result == 0)
            parent.parent.fragment.socketClient.changePassword(password, new PasswordChangeResultListener(this, id, password, dialog));
        else
            parent.parent.fragment.getActivity().runOnUiThread(new SocketFailTask(this));
    }
}
