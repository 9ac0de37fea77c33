/*
 * Handles the confirm button of the password-change dialog. It keeps the dialog open, checks both
 * inputs with isValidPassword, then compares the old password with the one the adapter stores at
 * position. On a match it shows the shared loading dialog, points the SocketClient singleton at
 * the Wi-Fi gateway and starts a PasswordChangeThread. That thread carries the new password, the
 * record id and this dialog down the callback chain to PasswordChangeSuccessTask or one of the
 * error tasks.
 */
package com.evberix.escamera.scene;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evberix.camera.R;
import com.evberix.escamera.support.SocketClient;

import java.lang.reflect.Field;

class PasswordChangeClickListener implements DialogInterface.OnClickListener {
    final CamSelectFragment fragment;
    final EditText newPwdInput;
    final EditText oldPwdInput;
    private final int position;
    private final long id;

    PasswordChangeClickListener(CamSelectFragment fragment, View view, int position, long id) {
        this.fragment = fragment;
        this.position = position;
        this.id = id;
        oldPwdInput = ((EditText) view.findViewById(R.id.old_pwd));
        newPwdInput = ((EditText) view.findViewById(R.id.new_pwd));
    }

    public void onClick(DialogInterface dialog, int which) {
        // Read before any check; this value is the one sent to the device and later saved by
        // updatePassword.
        String newPassword = newPwdInput.getText().toString();
        // Marks the dialog as not showing so the button click does not close it
        try {
            // Runs before validation, so the dialog stays open after every failed check and the
            // user can correct the text.
            Field field = fragment.changePwdDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(fragment.changePwdDialog, Boolean.valueOf(false));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!fragment.isValidPassword(oldPwdInput.getText().toString())) {
            Toast.makeText(fragment.getActivity(), R.string.dialog_pwd_only_num_letter, Toast.LENGTH_SHORT).show();
            // selectAll marks the rejected text so that typing replaces it.
            oldPwdInput.selectAll();
        } else if (!fragment.isValidPassword(newPassword)) {
            Toast.makeText(fragment.getActivity(), R.string.dialog_pwd_only_num_letter, Toast.LENGTH_SHORT).show();
            newPwdInput.selectAll();
        } else {
            String savedPassword = fragment.adapter.getPassword(position);
            if (!oldPwdInput.getText().toString().equals(savedPassword)) {
                Toast.makeText(fragment.getActivity(), R.string.dialog_pwd_wrong, Toast.LENGTH_SHORT).show();
                oldPwdInput.selectAll();
            } else {
                Toast.makeText(fragment.getActivity(), "密码正确", Toast.LENGTH_SHORT).show();
                // Created once and reused; its message is set only on creation.
                if (CamSelectFragment.loadingDialog == null) {
                    CamSelectFragment.loadingDialog = new ProgressDialog(fragment.getActivity());
                    CamSelectFragment.loadingDialog.setMessage(fragment.getActivity().getResources().getString(R.string.dialog_pwd_change_loading));
                }

                CamSelectFragment.loadingDialog.show();
                // The shared client's address is set here, before the thread connects with it.
                fragment.socketClient = SocketClient.getInstance();
                fragment.socketClient.setAddress(fragment.wifiHelper.getGatewayIp(), fragment.wifiHelper.getPort());
                new PasswordChangeThread(this, newPassword, id, dialog).start();
            }
        }
    }
}
