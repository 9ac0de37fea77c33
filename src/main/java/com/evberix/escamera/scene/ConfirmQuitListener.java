/*
 * Quit action for the camera selection screen. Each press closes whichever dialog is open,
 * checking the scan dialog first and then the connect dialog. Only when neither is showing does it
 * ask the user to confirm quitting.
 */
package com.evberix.escamera.scene;

import android.app.AlertDialog;

import com.evberix.camera.R;
import com.evberix.escamera.main.ActionCallback;

class ConfirmQuitListener implements ActionCallback {
    final CamSelectFragment fragment;

    /**
     * 退出按钮的监听函数
     */
    ConfirmQuitListener(CamSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void invoke() {
        // scanDialog is read without a null check, so it must already exist when invoke is called.
        if (CamSelectFragment.scanDialog.isShowing()) {
            CamSelectFragment.scanDialog.dismiss();
        } else if (CamSelectFragment.connectDialog != null && CamSelectFragment.connectDialog.isShowing()){
            CamSelectFragment.connectDialog.dismiss();
        } else {
            // The confirm dialog is built once and kept on the fragment, so later presses show the
            // same instance.
            if (fragment.dialog == null) {
                fragment.dialog = new AlertDialog.Builder(fragment.getActivity())
                        .setMessage(R.string.confirm_quit).setTitle(R.string.dialog_hint)
                        .setPositiveButton(R.string.dialog_confirm, new ExitClickListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null).create();
            }
            fragment.dialog.show();
        }
    }
}
