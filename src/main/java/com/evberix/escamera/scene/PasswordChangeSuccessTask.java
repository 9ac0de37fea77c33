/*
 * Finishes a successful password change on the UI thread. It closes the change dialog, closes the
 * loading dialog if still open, and shows a confirmation alert whose single button just dismisses
 * it.
 */
package com.evberix.escamera.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evberix.camera.R;

import java.lang.reflect.Field;

class PasswordChangeSuccessTask implements Runnable {
    final PasswordChangeResultListener parent;
    private final DialogInterface dialog;

    PasswordChangeSuccessTask(PasswordChangeResultListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void run() {
        // Restores the showing flag so the dialog can really be dismissed
        try {
            // Placed before dismiss because PasswordChangeClickListener wrote false into this
            // field. A reflection failure is only printed, and dismiss is still attempted.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, Boolean.valueOf(true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
        if (CamSelectFragment.loadingDialog != null && CamSelectFragment.loadingDialog.isShowing())
            CamSelectFragment.loadingDialog.dismiss();
        new AlertDialog.Builder(parent.parent.parent.parent.fragment.getActivity()).setTitle(R.string.dialog_hint).setMessage(R.string.dialog_pwd_change_success).setNeutralButton(R.string.dialog_confirm, new SuccessDialogClickListener(this)).show();
    }
}
