/*
 * Runnable that treats a still-visible progress bar as a failed connection. It resets the right
 * button for the current mode, reports the failure in a toast and stops loading.
 */
package com.evberix.escamera.scene;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.evberix.camera.R;

class ConnectTimeoutTask implements Runnable {
    final FileBrowseFragment fragment;

    ConnectTimeoutTask(FileBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.progressBar.getVisibility() == View.VISIBLE) {
            FragmentActivity activity = fragment.getActivity();
            // Nothing happens when the fragment has no activity, since the toast needs one.
            if (activity != null) {

                if (fragment.isVideoMode) {
                    fragment.updateRightButton(false);
                }
                else {
                    fragment.updateRightButton(true);
                }

                Toast.makeText(activity, R.string.toast_connot_connect_escam, Toast.LENGTH_SHORT).show();
                fragment.setLoading(false);
            }
        }
    }
}
