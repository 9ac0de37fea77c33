/*
 * Receives the device's answer to the password change. A result of 0 queues
 * PasswordChangeSuccessTask on the UI thread and saves the new password in the adapter under the
 * record id. Any other value queues PasswordChangeFailTask. Both paths disconnect the socket
 * client afterwards.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;

import com.evberix.escamera.support.ResultCallback;
import com.evberix.escamera.support.WifiDbHelper;
import com.evberix.escamera.main.App;

class PasswordChangeResultListener implements ResultCallback {
    final PasswordChangeSocketCallback parent;
    private final String password;
    private final DialogInterface dialog;
    private final long id;

    PasswordChangeResultListener(PasswordChangeSocketCallback parent, long id, String password, DialogInterface dialog) {
        this.parent = parent;
        this.id = id;
        this.password = password;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int result) {
        App.logMessage("CamSelectFragment", "改密返回 = " + result, 4);
        if (result == 0) {
            parent.parent.parent.fragment.getActivity().runOnUiThread(new PasswordChangeSuccessTask(this, dialog));
            WifiDbHelper.getInstance(parent.parent.parent.fragment.getActivity());
            // Runs on the thread that delivered the result, not through runOnUiThread like the
            // dialog work above.
            parent.parent.parent.fragment.adapter.updatePassword(id, password);
            parent.parent.parent.fragment.socketClient.disconnect();
        } else {
            parent.parent.parent.fragment.getActivity().runOnUiThread(new PasswordChangeFailTask(this));
            parent.parent.parent.fragment.socketClient.disconnect();
        }
    }
}
