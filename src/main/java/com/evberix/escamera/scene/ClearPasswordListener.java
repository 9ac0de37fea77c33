/*
 * Handles a button of the password-change dialog by emptying the old and new password fields and
 * then closing the dialog.
 */
package com.evberix.escamera.scene;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.evberix.camera.R;

import java.lang.reflect.Field;

class ClearPasswordListener implements DialogInterface.OnClickListener {
    final CamSelectFragment fragment;
    private final View view;

    ClearPasswordListener(CamSelectFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        EditText oldPwdInput = (EditText) view.findViewById(R.id.old_pwd);
        EditText newPwdInput = (EditText) view.findViewById(R.id.new_pwd);
        oldPwdInput.setText("");
        newPwdInput.setText("");
        // Restores the showing flag so the dialog can really be dismissed
        try {
            // The field is looked up on the dialog's superclass, where PasswordChangeClickListener
            // writes false. If reflection fails, the exception is only printed and dismiss still
            // runs.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, Boolean.valueOf(true));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.dismiss();
    }
}
