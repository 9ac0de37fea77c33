/*
 * Queued by PasswordChangeResultListener when the device returns a nonzero result. It closes the
 * loading dialog if open and toasts the error, reaching the fragment through four parent links.
 */
package com.evberix.escamera.scene;

import android.widget.Toast;

import com.evberix.camera.R;

class PasswordChangeFailTask implements Runnable {
    final PasswordChangeResultListener parent;

    PasswordChangeFailTask(PasswordChangeResultListener parent) {
        this.parent = parent;
    }

    public void run() {
        if (CamSelectFragment.loadingDialog != null && CamSelectFragment.loadingDialog.isShowing())
            CamSelectFragment.loadingDialog.dismiss();
        Toast.makeText(parent.parent.parent.parent.fragment.getActivity(), R.string.dialog_pwd_change_error, Toast.LENGTH_SHORT).show();
    }
}
