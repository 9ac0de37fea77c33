/*
 * If the shared scanDialog is still open when this runs, closes it and, when the fragment is
 * attached, toasts a scan failure. Otherwise it does nothing.
 */
package com.evberix.escamera.scene;

import android.widget.Toast;

import com.evberix.camera.R;

class ScanTimeoutTask implements Runnable {
    final CamSelectFragment fragment;

    ScanTimeoutTask(CamSelectFragment fragment) {
        this.fragment = fragment;
    }

    public void run()
    {
        if (CamSelectFragment.scanDialog.isShowing()) {
            CamSelectFragment.scanDialog.dismiss();
            if (fragment.getActivity() != null)
                Toast.makeText(fragment.getActivity(), R.string.dialog_scan_faile, Toast.LENGTH_LONG).show();
        }
    }
}
